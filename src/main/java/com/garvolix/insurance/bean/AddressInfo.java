/*
 * The district of a resolved address; MyQuotesActivity uses it as the city name.
 */
package com.garvolix.insurance.bean;

public class AddressInfo {
	private String district;

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
