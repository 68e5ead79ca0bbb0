/*
 * Describes one order as Metadata delivers it, either in the orders list or singly under
 * order_info, with buyer, store, pricing and timing details. Every value, amounts and flags
 * included, is a string, so callers parse numbers and compare flag text themselves. A key missing
 * from the payload leaves its field null.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Order implements Serializable {
	@SerializedName("vendor_id") public String vendorId;
	@SerializedName("order_status") public String orderStatus;
	@SerializedName("payment_type") public String paymentType;
	@SerializedName("created_time") public String orderPlacedDate;
	@SerializedName("reason_text") public String orderDescription;
	@SerializedName("buyer_address") public String buyerAddress;
	@SerializedName("address_date") public String addressDate;
	@SerializedName("delivery_timing") public String deliveryTime;
	@SerializedName("collection_time") public String collectionTime;
	@SerializedName("total_quantity") public String totalQuantity;
	@SerializedName("delivery_charges") public String deliveryCharges;
	@SerializedName("total_price") public String totalPrice;
	@SerializedName("total_promo_discount") public String total_promo_discount;
	@SerializedName("is_buyer_verified") public String isBuyerVerified;
	@SerializedName("store_name") public String storeName;
	@SerializedName("store_mobile_number") public String storeMobileNumber;
	@SerializedName("rating") public String rating;
	@SerializedName("review") public String review;
	@SerializedName("place_order") public String placeOrder;
	@SerializedName("service_fee") public String service_fee;
	@SerializedName("min_order_price") public String minOrderValue;
	@SerializedName("buyer_name") public String buyerName;
	@SerializedName("buyer_mobile") public String buyerMobile;
	/**
	 * A string flag rather than a boolean, so its values must be compared as text.
	 */
	@SerializedName("is_delivery") public String isDelivery;
	@SerializedName("buyer_full_address") public String buyerFullAddress;
	@SerializedName("buyer_city") public String buyerCity;
	@SerializedName("post_code") public String buyerPostalCode;
	@SerializedName("trading_name") public String trading_name;
	/**
	 * Coordinates arrive as strings under delivery_lat and delivery_lng, the second mapped to
	 * delivery_long, and need parsing before use as numbers.
	 */
	@SerializedName("delivery_lat") public String delivery_lat;
	@SerializedName("delivery_lng") public String delivery_long;
}
