/*
 * One titled piece of extra product information, with its id read from the capitalised key Id.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductSubDetail implements Serializable {
    @SerializedName("title") public String title;
    @SerializedName("info") public String info;
    @SerializedName("Id") public String id;
}
