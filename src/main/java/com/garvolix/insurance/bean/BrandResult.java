/*
 * Parses the brand list reply into Brand objects.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandResult {
	private List<Brand> brands = new ArrayList<Brand>();

	public List<Brand> getBrands() {
		return brands;
	}

	/**
	 * Array of {brand_id, name, initial, letters, logo}; every key is required. Never returns
	 * null: the screens read getBrands() without a check, so no data is an empty list.
	 */
	public static BrandResult parse(String jsonString) throws IOException,
			AppException {
		BrandResult brandResult = new BrandResult();
		// Empty input or the literal "null" gives an empty result, not an error.
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			return brandResult;
		}
		try {
			// The reply must be a top-level array.
			JSONArray array = new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				Brand brand = new Brand();
				// getString throws on a missing key, which fails the whole parse.
				brand.setBrandId(jsonObject.getString("brand_id"));
				brand.setName(jsonObject.getString("name"));
				brand.setInitias(jsonObject.getString("initial"));
				brand.setLetters(jsonObject.getString("letters"));
				brand.setLogo(jsonObject.getString("logo"));
				brandResult.getBrands().add(brand);
			}
		} catch (Exception e) {
			// Any failure is rethrown as an xml AppException, and the brands read so far are
			// dropped.
			throw AppException.xml(e);
		}
		return brandResult;
	}
}
