/*
 * Groups one store's offered products, profile, categories, promo types, reviews and banners,
 * delivered together under Metadata's store_details; any list the payload omits stays null.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreDetail implements Serializable {
    @SerializedName("offers") public ArrayList<Product> productList;
    @SerializedName("info") public Info info;
    @SerializedName("category") public ArrayList<StoreCategory> storeCategoryList;
    @SerializedName("promotypes") public ArrayList<StorePromoTypes> storePromoTypes;
    @SerializedName("review") public ArrayList<RateAndReview> rateAndReviewList;
    @SerializedName("display_promotion") public ArrayList<Banner> bannerList;
}
