/*
 * Parses a JSON array of objects into a list of Corporation entries, in array order. Empty or
 * exactly "null" input returns null; any JSON error is wrapped in AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorporationResult {

	/**
	 * Starts empty so parse appends through the getter; the setter swaps in another list.
	 */
	private List<Corporation> corporations = new ArrayList<Corporation>();

	public List<Corporation> getCorporations() {
		return corporations;
	}

	public void setCorporations(List<Corporation> corporations) {
		this.corporations = corporations;
	}

	public static CorporationResult parse(String jsonString)
			throws IOException, AppException {
		CorporationResult corporationResult = null;
		// Case-sensitive match, so only the lowercase literal "null" is treated as empty.
		if (StringUtils.isEmpty(jsonString) || "null".equals(jsonString)) {
			corporationResult = null;
		} else {
			corporationResult = new CorporationResult();
			JSONArray array;
			try {
				array = new JSONArray(jsonString);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					Corporation corporation = new Corporation();
					// id must be an int, and company, hotline and logo must exist. One bad element
					// aborts the whole list.
					corporation.setId(jsonObject.getInt("id"));
					corporation.setCompany(jsonObject.getString("company"));
					corporation.setHotline(jsonObject.getString("hotline"));
					corporation.setLogo(jsonObject.getString("logo"));
					corporationResult.getCorporations().add(corporation);
				}
			} catch (Exception e) {
				throw AppException.xml(e);
			}
		}
		return corporationResult;
	}
}
