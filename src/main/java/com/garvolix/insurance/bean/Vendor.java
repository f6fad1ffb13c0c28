package com.garvolix.insurance.bean;

import java.util.ArrayList;
import java.util.List;

public class Vendor {
	private String vendorId;
	private String name;
	private List<Model> models = new ArrayList<Model>();

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Model> getModels() {
		return models;
	}

	public void setModels(List<Model> models) {
		this.models = models;
	}
}
