/*
 * One promotion type a store offers, with its name, number and id as strings.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

public class StorePromoTypes {
	@SerializedName("promo_name") public String promoName;
	@SerializedName("promo_number") public String promoNumber;
	@SerializedName("promo_id") public String promoId;
}
