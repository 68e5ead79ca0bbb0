/*
 * One selectable reason text and its id, from Metadata's reasons list.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

public class ReturnReason {
	@SerializedName("reason_value") public String reason;
	@SerializedName("id") public String id;
}
