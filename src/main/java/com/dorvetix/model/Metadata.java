/*
 * Gathers the many fields that responses carry under the metadata object, so one class serves
 * every call that ServerResult wraps and each response fills only the keys present in it. Keys a
 * response omits stay null, or 0 for the int field, so callers must check the fields their call is
 * meant to return. Nested lists and objects map to the other model classes, and Gson builds the
 * whole tree in one pass.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Metadata implements Serializable {
    @SerializedName("orders") public ArrayList<Order> orders;
    @SerializedName("order_info") public Order order;
    @SerializedName("data") public ArrayList<String> arrayList_time;
    /**
     * Gson reads this user from either buyer_detail or user; if a payload held both, the value
     * read last would be kept.
     */
    @SerializedName(value = "buyer_detail", alternate = "user") public User user;
    @SerializedName("is_register") public String isRegister;
    /**
     * Unlike the string flags around it, this is an int, so a missing key reads as 0 rather than
     * null.
     */
    @SerializedName("is_temp_Login") public int isTempLogin;
    @SerializedName("authrized_status") public String authorizedStatus;
    @SerializedName("price") public Price price;
    @SerializedName("notifcation") public Notification notification;
    @SerializedName("address_list") public ArrayList<User> addressList;
    @SerializedName("address_Info") public User address_info;
    @SerializedName("card_list") public ArrayList<Card> cards;
    @SerializedName("address_id") public String address_id;
    @SerializedName("store_details") public StoreDetail storeDetail;
    @SerializedName("sub_categories") public ArrayList<StoreSubCategory> subCategoryList;
    /**
     * Both products and product_list fill this list, just as stores and store_list fill the next
     * one, letting calls that use either key share one field.
     */
    @SerializedName(value = "products", alternate = "product_list") public ArrayList<Product> productList;
    @SerializedName(value = "stores", alternate = "store_list") public ArrayList<Store> storeList;
    @SerializedName("future_time_flag") public String future_time_flag;
    @SerializedName("delivery_time_flag") public String delivery_timing_flag;
    @SerializedName("collection_time_flag") public String collection_time_flag;
    @SerializedName("future_days") public String future_days;
    @SerializedName("app_content") public AppContent appContent;
    @SerializedName("reasons") public ArrayList<ReturnReason> returnReasons;
    @SerializedName("curr_qty") public String curr_qty;
    @SerializedName("popuptext") public String popUpText;
    @SerializedName("out_of_stock") public String out_of_stock;
    @SerializedName("status") public String status;
    @SerializedName("store_info") public Store store;
    @SerializedName("product_price") public String productPrice;
    @SerializedName("total_price") public String totalPrice;
    @SerializedName("link_order_id") public String linkOrderId;
    @SerializedName("store_image") public String storeImage;
    @SerializedName("filters") public FilterContainer filterContainer;
    @SerializedName("storeDistance") public String store_distance;
    @SerializedName("vendor_message") public String vendor_message;
    @SerializedName("promo_discount") public String promoDiscount;
    @SerializedName("promo_detail") public ArrayList<PromoInfo> promoInfo;
    @SerializedName("promotion_type") public ArrayList<StorePromoTypeInfo> storePromoTypeInfo;
}
