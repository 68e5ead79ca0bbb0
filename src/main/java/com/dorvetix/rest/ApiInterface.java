/*
 * Declares the backend HTTP calls as a Retrofit service interface. Retrofit builds the
 * implementation at runtime, and calling a method returns a Call that sends a form-encoded POST to
 * the annotated path, resolved against the client's base URL. Arguments become form fields under
 * their @Field keys, so the wire contract is set by those strings and not by the Java parameter
 * names. Every response is converted to a ServerResult except the delivery location call, which
 * yields a raw Gson JsonObject, and no state is shared between calls.
 */
package com.dorvetix.rest;

import com.google.gson.JsonObject;
import com.dorvetix.model.ServerResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Used only through Retrofit.create. A path without a leading slash is appended to the base URL's
 * path, which Retrofit requires to end in a slash, and a trailing slash written here is sent as
 * part of the URL. Bad annotations surface when Retrofit first parses a method, not at compile
 * time. Each returned Call can be executed or enqueued once; clone it to send again.
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST("buyerLogin/")
    Call<ServerResult> performLogin(@Field("device_udid") String device_udid, @Field("device_token") String device_token,
                                    @Field("email") String email, @Field("password") String password, @Field("device_type") String device_type,
                                    @Field("vendor_id") String vendor_id, @Field("key_name") String key_name);

    /**
     * Sends the same credential and device keys as performLogin plus type, to a different path.
     * The two declarations are independent, so a key changed in one is not changed in the other.
     */
    @FormUrlEncoded
    @POST("verify_login/")
    Call<ServerResult> performSignInConfirmation(@Field("device_udid") String device_udid, @Field("device_token") String device_token,
                                                 @Field("email") String email, @Field("password") String password, @Field("device_type") String device_type,
                                                 @Field("vendor_id") String vendor_id, @Field("type") String type, @Field("key_name") String key_name);

    /**
     * Sixteen String parameters are passed positionally, and the compiler cannot catch swapped
     * arguments among them. Inserting a parameter mid-list shifts every later argument a caller
     * passes, and parameter order also sets field order in the encoded body.
     */
    @FormUrlEncoded
    @POST("buyerSignup/")
    Call<ServerResult> signUp(@Field("name") String name, @Field("email") String email,
                              @Field("address") String address, @Field("post_code") String post_code,
                              @Field("city") String city, @Field("mobile") String mobile,
                              @Field("password") String password, @Field("street_name") String street_name,
                              @Field("street_number") String street_number, @Field("iso_code") String iso_code,
                              @Field("device_udid") String device_udid, @Field("device_token") String device_token,
                              @Field("key_name") String key_name, @Field("buyer_latitude") String buyer_latitude,
                              @Field("buyer_longitude") String buyer_longitude, @Field("landmark") String landmark);

    /**
     * This path has no trailing slash, unlike buyerLogin/ and others. Path strings are used
     * verbatim, so adding or dropping a slash changes the URL requested. Coordinates go as strings
     * in whatever format the caller produced.
     */
    @FormUrlEncoded
    @POST("buyerEditProfile")
    Call<ServerResult> editProfile(@Field("buyer_id") String buyer_id, @Field("authrized_id") String authrized_id,
                                   @Field("name") String name, @Field("email") String email,
                                   @Field("address") String address, @Field("post_code") String post_code,
                                   @Field("city") String city, @Field("mobile") String mobile,
                                   @Field("iso_code") String iso_code, @Field("status") String status,
                                   @Field("key_name") String key_name, @Field("buyer_latitude") String buyer_latitude,
                                   @Field("buyer_longitude") String buyer_longitude, @Field("landmark") String landmark,
                                   @Field("street_name") String street_name, @Field("street_number") String street_number);

    @FormUrlEncoded
    @POST("buyerChangePassword/")
    Call<ServerResult> updateChangedPassword(@Field("buyer_id") String buyer_id, @Field("authrized_id") String authrized_id,
                                             @Field("new_passsword") String new_password, @Field("old_password") String old_password);

    /**
     * The body carries only the email key, with no buyer, device or authorization fields.
     */
    @FormUrlEncoded
    @POST("buyerforgotPassword")
    Call<ServerResult> forgotPassword(@Field("email") String email);

    /**
     * Adding and updating an address both go through this one path. The address_id and status the
     * caller supplies are among the fields sent, and there is no separate add method.
     */
    @FormUrlEncoded
    @POST("buyerSaveUpdateAddress")
    Call<ServerResult> fetchAddUpdateAddress(@Field("buyer_id") String buyer_id, @Field("authrized_id") String authrized_id,
                                             @Field("name") String name, @Field("address_id") String address_id,
                                             @Field("address") String address, @Field("post_code") String post_code,
                                             @Field("city") String city, @Field("mobile") String mobile,
                                             @Field("status") String status, @Field("key_name") String key_name,
                                             @Field("street_name") String street_name, @Field("street_number") String street_number,
                                             @Field("iso_code") String iso_code, @Field("vendor_id") String vendor_id,
                                             @Field("buyer_latitude") String buyer_latitude,
                                             @Field("buyer_longitude") String buyer_longitude, @Field("landmark") String landmark);

    /**
     * Sends only vendor_id and promo_id. Compare getPromoTypeInfo, which also adds authrized_id.
     */
    @FormUrlEncoded
    @POST("getPromoItems")
    Call<ServerResult> getPromoItems(@Field("vendor_id") String vendor_id,@Field("promo_id") String promo_id);


    /**
     * Start and end times are opaque strings here, and is_delivery is a string flag rather than a
     * boolean, so its encoding is chosen by the caller.
     */
    @FormUrlEncoded
    @POST("deliverytime/")
    Call<ServerResult> getTimeList(@Field("authrized_id") String authrized_id, @Field("vendor_id") String vendor_id,
                                   @Field("start_time") String start_time, @Field("end_time") String end_time,
                                   @Field("is_delivery") String is_delivery);

    /**
     * Takes the getTimeList keys plus flag and future_date and posts them to deliverytime_new/.
     * Which endpoint is used depends only on which method the caller invokes.
     */
    @FormUrlEncoded
    @POST("deliverytime_new/")
    Call<ServerResult> getTimeListNew(@Field("authrized_id") String authrized_id, @Field("vendor_id") String vendor_id,
                                      @Field("start_time") String start_time, @Field("end_time") String end_time,
                                      @Field("is_delivery") String is_delivery, @Field("flag") String flag,
                                      @Field("future_date") String future_date);


    /**
     * Combines vendor, buyer and authorization identifiers in one request; each may be null and
     * then be omitted from the body.
     */
    @FormUrlEncoded
    @POST("getStoreInfo/")
    Call<ServerResult> getStoreInfo(@Field("authrized_id") String authrized_id, @Field("vendor_id") String vendor_id,
                                    @Field("key_name") String key_name, @Field("buyer_id") String buyer_id);

    /**
     * Selects sub-categories by cat_id for one vendor, sending both buyer_id and authrized_id.
     */
    @FormUrlEncoded
    @POST("getSubCategoryList/")
    Call<ServerResult> getSubCategoryList(@Field("vendor_id") String vendor_id, @Field("authrized_id") String authrized_id,
                                          @Field("cat_id") String cat_id, @Field("key_name") String key_name,
                                          @Field("buyer_id") String buyer_id);

    /**
     * Takes the same four identifiers as getStoreInfo, in a different parameter order; only the
     * keys matter on the wire.
     */
    @FormUrlEncoded
    @POST("getReasonList/")
    Call<ServerResult> getReasonList(@Field("buyer_id") String buyer_id, @Field("authrized_id") String authrized_id,
                                     @Field("key_name") String key_name, @Field("vendor_id") String vendor_id);

    /**
     * Posts to getProductDetail with the same keys as getProductsOfSubCategory plus product_id.
     */
    @FormUrlEncoded
    @POST("getProductDetail")
    Call<ServerResult> getProductsSearchSubCategory(@Field("buyer_id") String buyer_id, @Field("vendor_id") String vendor_id,
                                                    @Field("next_product_id") String next_product_id, @Field("sub_category_id") String sub_category_id,
                                                    @Field("device_udid") String device_udid, @Field("key_name") String key_name,
                                                    @Field("product_id") String product_id);

    /**
     * No page size is sent; next_product_id is the only field accompanying the sub-category
     * besides the buyer, vendor and device identifiers.
     */
    @FormUrlEncoded
    @POST("getProductListBySubCategory")
    Call<ServerResult> getProductsOfSubCategory(@Field("buyer_id") String buyer_id, @Field("vendor_id") String vendor_id,
                                                @Field("next_product_id") String next_product_id, @Field("sub_category_id") String sub_category_id,
                                                @Field("device_udid") String device_udid, @Field("key_name") String key_name);

    /**
     * This method and the next three all post to buyerAddTocart/ but differ in their key sets, and
     * Retrofit builds each body only from its own parameters. products is a single string, so any
     * list of items must be serialized by the caller first.
     */
    @FormUrlEncoded
    @POST("buyerAddTocart/")
    Call<ServerResult> getProductsOfBasket(@Field("buyer_id") String buyer_id, @Field("is_delivery") String is_delivery,
                                           @Field("products") String products, @Field("device_udid") String device_udid,
                                           @Field("vendor_id") String vendor_id, @Field("key_name") String key_name);

    /**
     * Shares the buyerAddTocart/ path but sends no vendor_id, so the body has one key fewer than
     * getProductsOfBasket.
     */
    @FormUrlEncoded
    @POST("buyerAddTocart/")
    Call<ServerResult> deletesingleitemfromcart(@Field("buyer_id") String buyer_id, @Field("is_delivery") String is_delivery,
                                                @Field("products") String products, @Field("device_udid") String device_udid,
                                                @Field("key_name") String key_name);

    /**
     * Same path again, adding a type key and placing device_udid before is_delivery. Field order
     * follows parameter order, not the order used by the sibling methods.
     */
    @FormUrlEncoded
    @POST("buyerAddTocart/")
    Call<ServerResult> addToCart(@Field("buyer_id") String buyer_id, @Field("device_udid") String device_udid,
                                 @Field("is_delivery") String is_delivery, @Field("products") String products,
                                 @Field("type") String type, @Field("vendor_id") String vendor_id, @Field("key_name") String key_name);

    /**
     * The widest buyerAddTocart/ variant: besides products it carries one product_id with its
     * quantity, a flag and a promotion_id in the same body.
     */
    @FormUrlEncoded
    @POST("buyerAddTocart/")
    Call<ServerResult> addDeleteItemsInCart(@Field("buyer_id") String buyer_id, @Field("is_delivery") String is_delivery,
                                            @Field("products") String products, @Field("device_udid") String device_udid,
                                            @Field("product_id") String product_id, @Field("quantity") String quantity,
                                            @Field("flag") String flag, @Field("key_name") String key_name,
                                            @Field("promotion_id") String promotion_id, @Field("vendor_id") String vendor_id);


    /**
     * Adding and editing a card share this endpoint, with card_id and status sent alongside the
     * card fields. The line beginning with a comma is only a line break inside the parameter list.
     */
    @FormUrlEncoded
    @POST("buyerCreditCard/")
    Call<ServerResult> addEditCardDetails(@Field("buyer_id") String buyer_id, @Field("authrized_id") String authrized_id,
                                          @Field("name") String name, @Field("cvv") String cvv,
                                          @Field("number") String number, @Field("expire_date") String expire_date,
                                          @Field("card_type") String card_type, @Field("card_id") String card_id
            , @Field("status") String status, @Field("key_name") String key_name);

    /**
     * Keys such as txnId and PKey are case-sensitive and sent exactly as written. Monetary values
     * like service_fee, delivery_charges and promo_discount are strings, so their decimal format
     * is fixed by the caller, not here.
     */
    @FormUrlEncoded
    @POST("buyerPlaceOrder/")
    Call<ServerResult> placeOrder(@Field("buyer_id") String buyer_id, @Field("is_delivery") String is_delivery,
                                  @Field("payment_type") String payment_type, @Field("address_date") String address_date,
                                  @Field("address_id") String address_id, @Field("txnId") String txnId,
                                  @Field("PKey") String pKey, @Field("token") String token,
                                  @Field("card_id") String card_id, @Field("vendor_id") String vendor_id,
                                  @Field("service_fee") String service_fee, @Field("delivery_charges") String delivery_charges,
                                  @Field("note") String note, @Field("order_date") String order_date,
                                  @Field("promo_discount") String promo_discount);

    @FormUrlEncoded
    @POST("buyerPlaceOrderGuest/")
    Call<ServerResult> placeOrderGuest(@Field("name") String name, @Field("contact_no") String contact_no,
                                       @Field("email") String email, @Field("address") String address,
                                       @Field("is_delivery") String is_delivery, @Field("payment_type") String payment_type,
                                       @Field("address_date") String address_date, @Field("address_id") String address_id,
                                       @Field("txnId") String txnId, @Field("PKey") String pKey,
                                       @Field("token") String token, @Field("card_id") String cardId,
                                       @Field("vendor_id") String vendorId, @Field("service_fee") String serviceFee,
                                       @Field("device_udid") String device_udid,
                                       @Field("delivery_charges") String delivery_charges,
                                       @Field("buyer_latitude") String buyer_lat,
                                       @Field("buyer_longitude") String buyer_long,
                                       @Field("landmark") String landmark,
                                       @Field("building_no") String building_no,
                                       @Field("note") String note, @Field("order_date") String orderedDate,
                                       @Field("promo_discount") String promoDiscount);

    /**
     * Identifies the user with user_id and type rather than buyer_id. Path and key strings are
     * used exactly as written, including notifcation_type.
     */
    @FormUrlEncoded
    @POST("readNotifcationStatus/")
    Call<ServerResult> readNotificationCount(@Field("user_id") String user_id, @Field("type") String type,
                                             @Field("notifcation_type") String notifcation_type, @Field("key_name") String key_name);

    /**
     * place_order carries the order identifier; the same key recurs in buyAgain, buyerAmendOrder,
     * buyerProductReturn, fetchOrderProducts and submitReview.
     */
    @FormUrlEncoded
    @POST("buyerVerifyOrder/")
    Call<ServerResult> verifyOrder(@Field("buyer_id") String buyer_id, @Field("authrized_id") String authrized_id,
                                   @Field("place_order") String place_order, @Field("status") String status,
                                   @Field("key_name") String key_name, @Field("vendor_id") String vendor_id);

    /**
     * Carries the same txnId, PKey and token payment keys as placeOrder, so a reorder sends its
     * own payment values.
     */
    @FormUrlEncoded
    @POST("buyerBuyAgain/")
    Call<ServerResult> buyAgain(@Field("buyer_id") String buyer_id, @Field("authrized_id") String authrized_id,
                                @Field("place_order") String place_order, @Field("key_name") String key_name,
                                @Field("txnId") String txnId, @Field("PKey") String pKey,
                                @Field("token") String token, @Field("vendor_id") String vendor_id);

    /**
     * Sends the amended products string together with total_price and payment_type in one request;
     * all three are strings built by the caller.
     */
    @FormUrlEncoded
    @POST("buyerAmendOrder/")
    Call<ServerResult> buyerAmendOrder(@Field("buyer_id") String buyer_id, @Field("authrized_id") String authrized_id,
                                       @Field("place_order") String place_order, @Field("products") String products,
                                       @Field("key_name") String key_name, @Field("txnId") String txnId,
                                       @Field("PKey") String pKey, @Field("token") String token,
                                       @Field("vendor_id") String vendor_id, @Field("total_price") String total_price,
                                       @Field("payment_type") String payment_type);

    /**
     * Posts to checkstock, not an amend path. It sends one cart_id, product_id and quantity per
     * request, so checking several lines takes one call each.
     */
    @FormUrlEncoded
    @POST("checkstock")
    Call<ServerResult> CheckAmendOrder(@Field("buyer_id") String buyer_id, @Field("authrized_id") String authrized_id,
                                       @Field("cart_id") String cart_id, @Field("vendor_id") String vendor_id,
                                       @Field("quantity") String quantity, @Field("product_id") String product_id,
                                       @Field("key_name") String key_name);

    /**
     * Sends no authrized_id or key_name; the order is identified by buyer, vendor, date, delivery
     * flag and device.
     */
    @FormUrlEncoded
    @POST("buyerVerifyPlaceOrder/")
    Call<ServerResult> buyerVerifyPlaceOrder(@Field("buyer_id") String buyer_id, @Field("vendor_id") String vendor_id,
                                             @Field("order_date") String order_date, @Field("is_delivery") String is_delivery,
                                             @Field("device_udid") String device_udid);

    /**
     * Position goes under lat and lng here, while signUp and editProfile use buyer_latitude and
     * buyer_longitude; each method sends only its own key names.
     */
    @FormUrlEncoded
    @POST("buyerStoreList")
    Call<ServerResult> getStoreList(@Field("buyer_id") String buyer_id, @Field("authrized_id") String authrized_id,
                                    @Field("is_delivery") String is_delivery, @Field("post_code") String post_code,
                                    @Field("vendor_id") String vendorId, @Field("filter") String filter,
                                    @Field("lat") String lat, @Field("lng") String lng, @Field("key_name") String key_name);

    /**
     * Returns favourites through a single ServerResult, with post_code as the only filter key.
     */
    @FormUrlEncoded
    @POST("buyerMyFavourite")
    Call<ServerResult> fetchFavouriteProductsAndStores(@Field("buyer_id") String buyer_id, @Field("authrized_id") String authrized_id,
                                                       @Field("post_code") String post_code);

    /**
     * The key is postcode with no underscore, unlike post_code in other methods. The server
     * receives whichever string is written here.
     */
    @FormUrlEncoded
    @POST("delivery_possible/")
    Call<ServerResult> checkPostCodeavailability(@Field("vendor_id") String vendor_id, @Field("postcode") String postcode);

    /**
     * Includes user_type, so the same path can be sent for more than one kind of user account.
     */
    @FormUrlEncoded
    @POST("buyerResetPassword")
    Call<ServerResult> resetPassword(@Field("buyer_id") String buyer_id, @Field("authrized_id") String authrized_id,
                                     @Field("user_type") String user_type, @Field("password") String password);

    /**
     * Sends user_id, type and key_name; readNotificationCount uses the same user_id and type keys
     * and adds notifcation_type.
     */
    @FormUrlEncoded
    @POST("getNotifcationStatus/")
    Call<ServerResult> getNotificationCount(@Field("user_id") String user_id, @Field("type") String type, @Field("key_name") String key_name);

    /**
     * Sends vendor_id and product_id only. getPromotionsOfProduct reaches promotions by barcode
     * instead.
     */
    @FormUrlEncoded
    @POST("getPromoList")
    Call<ServerResult> getPromoList(@Field("vendor_id") String vendor_id,@Field("product_id") String product_id);

    /**
     * Posts to getPromoDataByBarcode and looks the product up by barcode for one vendor, with
     * promo_id sent as well.
     */
    @FormUrlEncoded
    @POST("getPromoDataByBarcode")
    Call<ServerResult> getPromotionsOfProduct(@Field("barcode") String barcode, @Field("vendor_id") String vendor_id,
                                              @Field("promo_id") String promo_id);

    /**
     * Names one returned cart line by cart_id inside the order given by place_order. The reason
     * goes both as reason_id and as free-text reason_description.
     */
    @FormUrlEncoded
    @POST("buyerProductReturn/")
    Call<ServerResult> buyerProductReturn(@Field("buyer_id") String buyer_id, @Field("authrized_id") String authrized_id,
                                          @Field("cart_id") String cart_id, @Field("place_order") String place_order,
                                          @Field("reason_description") String reason_description, @Field("reason_id") String reason_id,
                                          @Field("key_name") String key_name, @Field("vendor_id") String vendor_id);

    /**
     * Needs no vendor or authorization key; the buyer and device identifiers are sent with
     * key_name.
     */
    @FormUrlEncoded
    @POST("getFilterType")
    Call<ServerResult> getFilterTypes(@Field("buyer_id") String buyer_id,
                                      @Field("device_udid") String device_udid, @Field("key_name") String key_name);

    /**
     * Sends only buyer_id and device_udid; there is no vendor or delivery flag in the body.
     */
    @FormUrlEncoded
    @POST("checkCartItemDeliveryStatus/")
    Call<ServerResult> checkCartItemDeliveryStatus(@Field("buyer_id") String buyer_id, @Field("device_udid") String device_udid);

    /**
     * page_id selects the content requested; the other three keys are the shared authorization,
     * key_name and vendor fields.
     */
    @FormUrlEncoded
    @POST("getContent/")
    Call<ServerResult> getAppContent(@Field("authrized_id") String authrized_id, @Field("page_id") String page_id,
                                     @Field("key_name") String key_name, @Field("vendor_id") String vendor_id);

    /**
     * Sends only vendor_id and buyer_id, with no authorization field.
     */
    @FormUrlEncoded
    @POST("getLinkOrderId")
    Call<ServerResult> getLinkOrderId(@Field("vendor_id") String vendor_id,
                                      @Field("buyer_id") String buyer_id);

    /**
     * Returns the products of the order named by place_order.
     */
    @FormUrlEncoded
    @POST("BuyerOrderProductList/")
    Call<ServerResult> fetchOrderProducts(@Field("buyer_id") String buyer_id, @Field("authrized_id") String authrized_id,
                                          @Field("place_order") String place_order, @Field("key_name") String key_name);

    /**
     * Parameter order puts authrized_id before buyer_id, unlike most methods. Callers pass
     * arguments positionally, so swapped identifiers would not be caught by the compiler.
     */
    @FormUrlEncoded
    @POST("buyerMyOrder/")
    Call<ServerResult> getOrdersList(@Field("authrized_id") String authrized_id, @Field("buyer_id") String buyer_id,
                                     @Field("key_name") String key_name);

    /**
     * The body carries buyer_id alone, with no device or authorization field.
     */
    @FormUrlEncoded
    @POST("buyerLogout/")
    Call<ServerResult> logout(@Field("buyer_id") String buyer_id);

    /**
     * rating is a string, so any numeric range is neither checked nor converted here.
     */
    @FormUrlEncoded
    @POST("orderAddReview/")
    Call<ServerResult> submitReview(@Field("buyer_id") String buyer_id, @Field("authrized_id") String authrized_id,
                                    @Field("place_order") String place_order, @Field("rating") String rating,
                                    @Field("review") String review);

    /**
     * is_favourite is a string flag; setting and clearing a favourite store use this same call
     * with different values.
     */
    @FormUrlEncoded
    @POST("buyerSetFavouriteStore")
    Call<ServerResult> setFavouriteStore(@Field("buyer_id") String buyer_id,
                                         @Field("authrized_id") String authrized_id,
                                         @Field("vendor_id") String vendor_id,
                                         @Field("is_favourite") String is_favourite);


    /**
     * Same shape as setFavouriteStore but keyed by product_id, posted to its own path.
     */
    @FormUrlEncoded
    @POST("buyerSetFavouriteProduct")
    Call<ServerResult> setFavouriteProduct(@Field("buyer_id") String buyer_id,
                                           @Field("authrized_id") String authrized_id,
                                           @Field("product_id") String product_id,
                                           @Field("is_favourite") String is_favourite);

    /**
     * Sends lat and lng alongside post_code, using the same coordinate keys as getStoreList.
     */
    @FormUrlEncoded
    @POST("buyerValidPostalCode/")
    Call<ServerResult> validatePostalCodeOfBuyer(@Field("post_code") String post_code, @Field("lat") String lat,
                                                 @Field("lng") String lng, @Field("buyer_id") String buyer_id);

    /**
     * Declared with Call of JsonObject, so the body is not mapped to ServerResult and the caller
     * reads the raw Gson tree. The configured converter must be able to produce a JsonObject.
     */
    @FormUrlEncoded
    @POST("getdeliveryboyLocation")
    Call<JsonObject> getDeliveryBoyLocation(@Field("buyer_id") String buyer_id, @Field("authrized_id") String authrized_id,
                                            @Field("order_id") String order_id);

    /**
     * Identifies the basket by buyer_id and device_udid only.
     */
    @FormUrlEncoded
    @POST("buyerEmptycart")
    Call<ServerResult> emptyBasket(@Field("buyer_id") String buyer_id, @Field("device_udid") String device_udid);

    /**
     * basket_data is one string, so the whole basket must be serialized by the caller before this
     * call.
     */
    @FormUrlEncoded
    @POST("getPromoDiscount")
    Call<ServerResult> getPromoDiscount(@Field("basket_data") String basketData,
                                        @Field("vendor_id") String vendor_id, @Field("cart_id") String cartId);

    /**
     * Sends authrized_id together with vendor_id and promo_id; getPromoItems uses the latter two
     * without it.
     */
    @FormUrlEncoded
    @POST("getPromoTypeInfo")
    Call<ServerResult> getPromoTypeInfo(@Field("authrized_id") String authrized_id, @Field("vendor_id") String vendor_id,
                                        @Field("promo_id") String promo_id);
}
