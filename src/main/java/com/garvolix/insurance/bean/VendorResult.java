package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VendorResult {
	private List<Vendor> vendors = new ArrayList<Vendor>();

	public List<Vendor> getVendors() {
		return vendors;
	}

	/**
	 * Array of {vendor_id, name}; the models are fetched per vendor afterwards. Returns null for
	 * empty or "null" input in any case.
	 */
	public static VendorResult parse(String jsonString) throws IOException,
			AppException {
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			return null;
		}
		VendorResult vendorResult = new VendorResult();
		try {
			JSONArray array = new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				Vendor vendor = new Vendor();
				vendor.setVendorId(jsonObject.getString("vendor_id"));
				vendor.setName(jsonObject.getString("name"));
				vendorResult.getVendors().add(vendor);
			}
		} catch (Exception e) {
			throw AppException.xml(e);
		}
		return vendorResult;
	}
}
