/*
 * Reads the model and vendor ids of one car version from a JSON object.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

/**
 * The brand (vendor) and model of one car version.
 */
public class PinpaiResult {
	private int modelId;
	private int vendorId;

	public int getModelId() {
		return modelId;
	}

	public int getVendorId() {
		return vendorId;
	}

	/**
	 * Object {model_id, vendor_id}, both required. Returns null for empty or "null" input in any
	 * case.
	 */
	public static PinpaiResult parse(String jsonString) throws IOException,
			AppException {
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			return null;
		}
		PinpaiResult pinpaiResult = new PinpaiResult();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// getInt also accepts a number sent as a string, such as "7". A missing key throws and
			// ends in the xml AppException below.
			pinpaiResult.modelId = jsonObject.getInt("model_id");
			pinpaiResult.vendorId = jsonObject.getInt("vendor_id");
		} catch (Exception e) {
			throw AppException.xml(e);
		}
		return pinpaiResult;
	}
}
