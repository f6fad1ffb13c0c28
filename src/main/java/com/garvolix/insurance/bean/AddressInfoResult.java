/*
 * Turns a JSON response string into an AddressInfoResult holding the status and a district. The
 * district is taken from the fourth address component of the first entry in "results". parse
 * returns null for empty or literal "null" input, and wraps any parsing failure in
 * AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressInfoResult {
	private String status;
	private AddressInfo addressInfo;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public AddressInfo getAddressInfo() {
		return addressInfo;
	}

	public void setAddressInfo(AddressInfo addressInfo) {
		this.addressInfo = addressInfo;
	}

	public static AddressInfoResult parse(String jsonString) throws IOException,
			AppException {
		// Created before the emptiness check and discarded on the null path, so callers must
		// handle a null return.
		AddressInfoResult addressInfoResult = new AddressInfoResult();
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			addressInfoResult = null;
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				if (!jsonObject.isNull("status")) {
					String status = jsonObject.getString("status");
					addressInfoResult.setStatus(status);
				}
				if(!jsonObject.isNull("results")){
					JSONArray jsonArray = jsonObject.getJSONArray("results");
					// An empty "results" array leaves addressInfo null while status may still be
					// set.
					if( jsonArray.length() > 0){
						jsonObject = jsonArray.getJSONObject(0);
						if(!jsonObject.isNull("address_components")){
							AddressInfo addressInfo = new AddressInfo();
							jsonArray = jsonObject.getJSONArray("address_components");
							// The district is read only from index 3. With three components, an
							// AddressInfo is still attached but has no district.
							if(jsonArray.length() > 3){
								jsonObject = jsonArray.getJSONObject(3);
								if(!jsonObject.isNull("long_name")){
									addressInfo.setDistrict(jsonObject.getString("long_name"));
								}
							}
							addressInfoResult.setAddressInfo(addressInfo);
						}
					}
				}
			} catch (Exception e) {
				throw AppException.xml(e);
			}
		}
		return addressInfoResult;
	}
}
