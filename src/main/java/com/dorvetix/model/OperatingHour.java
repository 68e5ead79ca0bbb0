package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One day's hours; all values are kept as the server's strings with no parsing.
 */
public class OperatingHour implements Serializable {
    @SerializedName("day_id") public String dayId;
    @SerializedName("opening") public String openingTime;
    @SerializedName("closing") public String closingTime;
}
