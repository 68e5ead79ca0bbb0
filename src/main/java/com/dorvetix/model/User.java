/*
 * One shape serves both an account, with id, contact and login fields, and a delivery address, so
 * Metadata uses it for the buyer, the address list and a single address. A response fills only the
 * keys it sends and leaves the rest null.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {
    @SerializedName("buyer_id") public String buyerId;
    @SerializedName("name") public String name;
    @SerializedName("email") public String emailAddress;
    @SerializedName("mobile") public String mobile;
    @SerializedName("password") public String password;
    @SerializedName("is_active") public String isactive;
    /**
     * deafult_address and deafult_status are two separate keys, and their annotations keep the
     * spelling the JSON sends.
     */
    @SerializedName("deafult_address") public String defaultAddress;
    @SerializedName("address") public String address;
    @SerializedName("city") public String city;
    @SerializedName("landmark") public String landmark;
    @SerializedName("address_id") public String addressId;
    @SerializedName("post_code") public String postalCode;
    @SerializedName("deafult_status") public String defaultAddressStatus;
    @SerializedName("authrized_id") public String authorizedId;
    @SerializedName("storeDistance") public String store_distance;
    @SerializedName("latitude") public String buyer_lat;
    @SerializedName("longitude") public String buyer_long;
    @SerializedName("street_number") public String mStreetNumber;
    @SerializedName("street_name") public String mStreetName;

}
