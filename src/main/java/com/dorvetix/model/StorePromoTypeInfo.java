/*
 * A promo id and its description, read from the capitalised Description key.
 */
package com.dorvetix.model;

import com.google.gson.annotations.SerializedName;

public class StorePromoTypeInfo {

	@SerializedName("promo_id") public String promoId;
	@SerializedName("Description") public String promoDescription;

}
