/*
 * An InsOption entry with id, name, simply text and price; it is Serializable, and the price is a
 * double.
 */
package com.garvolix.insurance.bean;

import java.io.Serializable;

public class InsOption implements Serializable {
	private String insId;
	private String insName;
	private String simply;
	private double price;

	public String getInsId() {
		return insId;
	}

	public void setInsId(String insId) {
		this.insId = insId;
	}

	public String getInsName() {
		return insName;
	}

	public void setInsName(String insName) {
		this.insName = insName;
	}

	public String getSimply() {
		return simply;
	}

	public void setSimply(String simply) {
		this.simply = simply;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
