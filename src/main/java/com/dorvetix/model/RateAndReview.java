/*
 * One store review from StoreDetail's review list, holding the buyer, rating, text, name and two
 * time stamps.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RateAndReview implements Serializable {
    @SerializedName("buyer_id") public String buyerId;
    @SerializedName("created_time") public String createdTime;
    /**
     * The rating stays a string, so averaging it needs parsing first.
     */
    @SerializedName("rating") public String rating;
    @SerializedName("review") public String review;
    @SerializedName("review_id") public String reviewId;
    @SerializedName("date_time") public String dateTime;
    @SerializedName("place_order") public String placeOrder;
    @SerializedName("name") public String name;
}
