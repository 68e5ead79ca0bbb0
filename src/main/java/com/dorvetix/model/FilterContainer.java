/*
 * Groups the three filter option lists (store types, business types and services) that Metadata
 * carries under filters.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FilterContainer {
	@SerializedName("store_type") public ArrayList<Filter> storeTypes;
	@SerializedName("business_type") public ArrayList<Filter> businessTypes;
	@SerializedName("service_list") public ArrayList<Filter> serviceList;
}
