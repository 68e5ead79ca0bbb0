/*
 * Top-level response wrapper; all returned data sits inside its metadata object.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

public class ServerResult {
	@SerializedName("metadata")
    public Metadata metadata;
}
