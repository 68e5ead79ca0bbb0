/*
 * One store category with an image URL; its unannotated sub-category list binds only to a key
 * named subCategoryList.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreCategory implements Serializable {
    @SerializedName("cat_id") public String categoryId;
    @SerializedName("category_name") public String categoryName;
    @SerializedName("image") public String categoryImageUrl;
    public ArrayList<StoreSubCategory> subCategoryList;
}
