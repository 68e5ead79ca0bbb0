/*
 * Postal code, chosen filters and delivery choice, all strings with no JSON annotations.
 */
package com.dorvetix.model;

import java.io.Serializable;

public class UserLocation implements Serializable{
	public String postalCode;
	public String selectedFilters;
	public String isDelivery;
}
