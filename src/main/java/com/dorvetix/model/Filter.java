/*
 * One selectable filter option, a title paired with its id.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

public class Filter {
	@SerializedName("title") public String title;
	@SerializedName("id") public String id;
}
