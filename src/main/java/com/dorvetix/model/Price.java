/*
 * Item price, total and total without delivery, each a string under its own key; Metadata carries
 * one of these under price.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Price implements Serializable {
    @SerializedName("item_price") public String itemPrice;
    @SerializedName("total_price") public String totalPrice;
    @SerializedName("totalPriceWithoutDelivery") public String totalPriceWithoutDelivery;
}
