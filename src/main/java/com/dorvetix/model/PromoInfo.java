/*
 * Links a promotion name to a sub-category, product and barcode; Metadata carries a list of these
 * under promo_detail.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

public class PromoInfo {
	@SerializedName("sub_category_id") public String promoSubCatId;
	@SerializedName("product_id") public String promoProductId;
	@SerializedName("barcode") public String barcode;
	@SerializedName("product_name") public String promoProductName;
	@SerializedName("promo_name") public String promoName;
}
