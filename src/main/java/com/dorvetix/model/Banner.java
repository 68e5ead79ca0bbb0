/*
 * Describes one banner from StoreDetail's display_promotion list: its name, image URL, id and a
 * linked URL, each mapped by Gson from its JSON key.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Banner implements Serializable {
    @SerializedName("banner_name") public String bannerName;
    @SerializedName("banner_image_url") public String bannerImageUrl;
    @SerializedName("banner_id") public String bannerId;
    @SerializedName("banner_supported_url") public String bannerSupportUrl;
}
