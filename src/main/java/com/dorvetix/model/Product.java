/*
 * Describes one product as the server lists it, with Metadata and StoreDetail holding lists of it
 * and the product linking to its Store and Promotion. Prices, quantities, stock and status flags
 * all arrive as strings. Several fields have no annotation, so Gson binds them only if the JSON
 * carries keys matching their names; otherwise they stay null for callers to fill.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable {
    @SerializedName("cart_quantity") public String cartQuantity;
    @SerializedName("product_id") public String productId;
    @SerializedName("cart_id") public String cartId;
    @SerializedName("product_name") public String productName;
    @SerializedName("product_name_bank") public String productNameBank;
    @SerializedName("price") public String price;
    @SerializedName("product_image") public String productImageUrl;
    @SerializedName("category_name") public String categoryName;
    @SerializedName("sub_category_name") public String subCategoryName;
    @SerializedName("vendor_id") public String vendorId;
    @SerializedName("created_date") public String createdDate;
    @SerializedName("description") public String description;
    @SerializedName("available_status") public String availableStatus;
    @SerializedName("item_accept_staus") public String isAccepted;
    @SerializedName("product_status") public String productStatus;
    @SerializedName("is_promoted") public String isPromoted;
    @SerializedName("total_price") public String totalPrice;
    @SerializedName("total_quantity") public String totalQuantity;
    @SerializedName("pack_size") public String packSize;
    @SerializedName("nutrition") public String nutrition;
    @SerializedName("allergens") public String allergen;
    /**
     * bar_code and barcode are separate keys with separate fields, so whichever key a response
     * uses, only that field is set.
     */
    @SerializedName("bar_code") public String barCode;
    @SerializedName("barcode") public String barcode;
    @SerializedName("sub_detail") public ArrayList<ProductSubDetail> productSubDetails;
    /**
     * With no annotation, these two bind under Gson's default naming only to keys spelled exactly
     * productIngredients and productAllergics.
     */
    public String productIngredients;
    public String productAllergics;
    @SerializedName("is_favourite") public String isFavourite;
    @SerializedName("stock") public String stock;
    @SerializedName("item_price") public String itemPrice;
    @SerializedName("catname") public String CatName;
    @SerializedName("subcatname") public String subCatName;
    @SerializedName("store_info") public Store store;
    @SerializedName("promotion_detatil") public Promotion promotion;
    @SerializedName("store_visibilty") public String storeVisibility;
    @SerializedName("is_radius") public String is_radius;

    /**
     * These nine promo fields carry no annotation either; they bind only to keys matching their
     * own names and otherwise stay null.
     */
    public String promoType1, promoType2, promoType3, promoDescription1, promoDescription2, promoDescription3;
    public String promoId1, promoId2, promoId3;

}
