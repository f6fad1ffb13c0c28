/*
 * Holds one coverage option: a label in cov, its value in cov_value, and a selection flag that
 * InsResult.parse sets to false for every option it builds.
 */
package com.garvolix.insurance.bean;

import java.io.Serializable;

public class CovModel implements Serializable {
	private boolean isSelected;
	private String  cov;
	private String  cov_value;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getCov() {
		return cov;
	}

	public void setCov(String cov) {
		this.cov = cov;
	}

	public String getCov_value() {
		return cov_value;
	}

	public void setCov_value(String cov_value) {
		this.cov_value = cov_value;
	}

}
