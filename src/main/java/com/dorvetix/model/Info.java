/*
 * Bundles a store's profile, its per-day working hours and extra service names, as found under
 * StoreDetail's info key.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Info implements Serializable {
    @SerializedName("store_info") public Store store;
    @SerializedName("working_hours") public ArrayList<OperatingHour> operatingHoursList;
    @SerializedName("other_service") public ArrayList<String> otherServices;
}
