/*
 * A car brand with id, name, initias, letters and logo. It is Serializable, so it can be put in a
 * Bundle or Intent extra.
 */
package com.garvolix.insurance.bean;

import java.io.Serializable;

public class Brand implements Serializable {
	private String brandId;
	private String name;
	/**
	 * Filled from the "initial" key by BrandResult.
	 */
	private String initias;
	private String letters;
	private String logo;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInitias() {
		return initias;
	}

	public void setInitias(String initias) {
		this.initias = initias;
	}

	public String getLetters() {
		return letters;
	}

	public void setLetters(String letters) {
		this.letters = letters;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
