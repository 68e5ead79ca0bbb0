/*
 * Gson-bound id, title and body text of one content block, reached through Metadata's app_content
 * key.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppContent implements Serializable {
	@SerializedName("id") public String id;
	@SerializedName("title") public String title;
	@SerializedName("content") public String content;
}
