/*
 * Parses a JSON array into a list of BackPath entries, one per element, with optional id, name and
 * has_account_name strings. Empty or literal "null" input returns null; any JSON error is wrapped
 * in AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackPathListResult {

	/**
	 * Starts empty so parse can append through the getter.
	 */
	private ArrayList<BackPath> backPaths = new ArrayList<BackPath>();

	public ArrayList<BackPath> getBackPaths() {
		return backPaths;
	}

	public void setBackPaths(ArrayList<BackPath> backPaths) {
		this.backPaths = backPaths;
	}
	public static BackPathListResult parse(String jsonString) throws IOException,
	AppException {
		BackPathListResult backPathListResult = null;
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			backPathListResult = null;
		} else {
			backPathListResult = new BackPathListResult();

			try {
				JSONArray array = new JSONArray(jsonString);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					BackPath backPath = new BackPath();
					// An absent or empty value leaves the field unset. Unlike
					// BackAccountListResult, a "null" string is not filtered and is stored as
					// text.
					if (jsonObject.has("id")) {
						if (StringUtils.isEmpty(jsonObject.getString("id"))) {
							
						}else{
							backPath.setId(jsonObject.getString("id"));
						}
					}
					if (jsonObject.has("name")) {
						if (StringUtils.isEmpty(jsonObject.getString("name"))) {
							
						}else{
							backPath.setName(jsonObject.getString("name"));
						}
					}
					if (jsonObject.has("has_account_name")) {
						if (StringUtils.isEmpty(jsonObject.getString("has_account_name"))) {
							
						}else{
							backPath.setHas_account_name(jsonObject.getString("has_account_name"));
						}
					}
					// Appended unconditionally, so list position i matches array element i.
					backPathListResult.getBackPaths().add(backPath);
				}
			} catch (Exception e) {
				throw AppException.xml(e);
			}
		}
		return backPathListResult;
	}
}
