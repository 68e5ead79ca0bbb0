package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Only orderCount is bound, from "order"; the other two keep Gson's default of 0 unless set in
 * code.
 */
public class Notification implements Serializable {
    @SerializedName("order") public int orderCount;
    /**
     * No annotation, so Gson looks for a key named exactly "productCount".
     */
    public int productCount;
    public int stockCount;
}
