/*
 * Carries one saved card as listed under Metadata's card_list, with every value kept as a string
 * exactly as the JSON delivers it.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Card implements Serializable {

    @SerializedName("name") public String name;
    @SerializedName("number") public String number;
    @SerializedName("expire_date") public String expiryDate;
    @SerializedName("cvv") public String cvv;
    @SerializedName("card_id") public String cardId;
    /**
     * The JSON key is spelled deafult_status, and the annotation must match that spelling or this
     * field stays null.
     */
    @SerializedName("deafult_status") public String defaultCardStatus;
    @SerializedName("card_type") public String cardType;
    @SerializedName("token") public String cardToken;
    @SerializedName("enc") public String card_enc;
}
