package com.garvolix.insurance.bean;

import java.util.ArrayList;
import java.util.List;

public class VehicleSuppliersInfo {
	private String id;
	private List<VehicleSuppliers> vehicleSuppliers = new ArrayList<VehicleSuppliers>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<VehicleSuppliers> getVehicleSuppliers() {
		return vehicleSuppliers;
	}
}
