/*
 * Describes one store as the server returns it, whether in Metadata's store lists, inside a
 * Product, or as Info's store profile. Every field is a String, including charges, times, flags
 * and distance, so callers parse and compare values themselves. A key missing from the payload
 * leaves its field null.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Store implements Serializable {
    @SerializedName("business_id") public String businessId;
    @SerializedName("vendor_id") public String vendorId;
    @SerializedName("trading_name") public String tradingName;
    @SerializedName("business_name") public String businessName;
    @SerializedName("store_name") public String storeName;
    @SerializedName("is_open") public String isOpen;
    @SerializedName("is_featured") public String isFeatured;
    @SerializedName("rating") public String rating;
    @SerializedName("store_image") public String storeImage;
    /**
     * Delivery cost comes as a flat charge and a per-mile rate, both strings, with the store's
     * distance given further down.
     */
    @SerializedName("delivery_charges") public String deliveryCharges;
    @SerializedName("delivery_charges_per_mile") public String deliveryChargesPerMile;
    @SerializedName("min_order_price") public String minOrderPrice;
    @SerializedName("delivery_timing") public String deliveryTiming;
    @SerializedName("collection_time") public String collectionTime;
    @SerializedName("store_address") public String storeAddress;
    @SerializedName("opening") public String openingTime;
    @SerializedName("closing") public String closingTime;
    @SerializedName("day_id") public String dayId;
    @SerializedName("delivery_turn_around") public String deliveryTurnaround;
    @SerializedName("default_collection") public String defaultCollection;
    @SerializedName("service_fee") public String merchantServiceFee;
    @SerializedName("is_favourite") public String isFavourite;
    @SerializedName("promotions") public String promotions;
    @SerializedName("distance") public String distance;
    /**
     * These status strings sit beside Metadata-level delivery, collection and future-time flags
     * with similar names; the two sets are read separately.
     */
    @SerializedName("delivery_timing_status") public String delivery_timing_status;
    @SerializedName("collection_time_status") public String collection_time_status;
    @SerializedName("future_days") public String future_days;
    @SerializedName("future_time_status") public String future_time_status;
    @SerializedName("payment_method_type") public String payment_method_type;
    @SerializedName("api_key") public String api_key;
    @SerializedName("service_fee_type") public String merchantServiceFeeType;
    @SerializedName("is_radius") public String is_radius;
    @SerializedName("merchant_id") public String merchant_id;
    @SerializedName("skin_id") public String skin_id;
    @SerializedName("store_email") public String store_email;
    @SerializedName("welcome_message") public String welcome_message;
    @SerializedName("welcome_message_flag") public String welcome_message_flag;

    private String WelcomeMessageFlag;
    private String WelcomeMessage;


    /**
     * Business registration and contact fields with no annotation; Gson binds them only to keys
     * that match their field names.
     */
    public String fixedLineNoCode;
    public String businessFixedLineNo;
    public String businessMobileCode;
    public String businessMobileNo;
    public String vatNo;
    public String registrationNo;
    public String businessType;

/**
 * Two more unannotated strings, left null unless a payload uses these exact names or a caller
 * assigns them.
 */
public String  checkDeliveryTime, checkCollectionTime ;

}
