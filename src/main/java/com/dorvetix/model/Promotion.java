/*
 * Details of one promotion that Product reads from the promotion_detatil key. Its dates, price and
 * status are all held as strings, so callers parse and compare them themselves.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Promotion implements Serializable{

    @SerializedName("promotion_id") public String promotionId;
    @SerializedName("brand_name") public String brandName;
    @SerializedName("price") public String price;
    @SerializedName("is_promoted") public String isPromoted;
    @SerializedName("promotion_type") public String promotionType;
    @SerializedName("start_date") public String startDate;
    @SerializedName("end_date") public String endDate;
    @SerializedName("promotion_subject") public String promotionSubject;
    @SerializedName("promotion_description") public String promotionDescription;
    @SerializedName("status") public String status;
    /**
     * Both generic values are strings like the rest and are filled only when the payload sends
     * them.
     */
    @SerializedName("value1") public String value1;
    @SerializedName("value2") public String value2;
}
