/*
 * One sub-category: category_id and cat_id are two distinct keys, stored in categoryId and
 * subCategoryId, alongside the name and image.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreSubCategory implements Serializable {
    @SerializedName("category_id") public String categoryId;
    @SerializedName("category_name") public String subCategoryName;
    @SerializedName("image") public String subCategoryImageUrl;
    @SerializedName("cat_id") public String subCategoryId;
}
