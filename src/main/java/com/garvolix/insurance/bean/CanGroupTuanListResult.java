/*
 * Parses a JSON array into CanGroupTuanList entries, one per element, copying optional id, name
 * and logo strings. Empty or literal "null" input returns null; any JSON error is wrapped in
 * AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CanGroupTuanListResult {
	/**
	 * Has no access modifier, so other classes in this package can reach the list directly,
	 * besides the getter and setter.
	 */
	ArrayList<CanGroupTuanList> canGroupTuanLists = new ArrayList<CanGroupTuanList>();

	public ArrayList<CanGroupTuanList> getCanGroupTuanLists() {
		return canGroupTuanLists;
	}

	public void setCanGroupTuanLists(
			ArrayList<CanGroupTuanList> canGroupTuanLists) {
		this.canGroupTuanLists = canGroupTuanLists;
	}
	public static CanGroupTuanListResult parse(String jsonString) throws IOException,
	AppException {
		// Stays null on the empty-input path; otherwise it is replaced before parsing begins.
		CanGroupTuanListResult canGroupTuanlListResult = null;
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			canGroupTuanlListResult = null;
		} else {
			canGroupTuanlListResult = new CanGroupTuanListResult();

			try {
				JSONArray array = new JSONArray(jsonString);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					CanGroupTuanList canGroupTuanList = new CanGroupTuanList();
					// An absent or empty value skips the setter, leaving the field at its default.
					// A "null" string is not filtered.
					if (jsonObject.has("id")) {
						if (StringUtils.isEmpty(jsonObject.getString("id"))) {
							
						}else{
							canGroupTuanList.setId(jsonObject.getString("id"));
						}
					}
					if (jsonObject.has("name")) {
						if (StringUtils.isEmpty(jsonObject.getString("name"))) {
							
						}else{
							canGroupTuanList.setName(jsonObject.getString("name"));
						}
					}
					if (jsonObject.has("logo")) {
						if (StringUtils.isEmpty(jsonObject.getString("logo"))) {
							
						}else{
							canGroupTuanList.setLogo(jsonObject.getString("logo"));
						}
					}
					// Added even when no field was set, keeping list length equal to array length.
					canGroupTuanlListResult.getCanGroupTuanLists().add(canGroupTuanList);
				}
			} catch (Exception e) {
				throw AppException.xml(e);
			}
		}
		return canGroupTuanlListResult;
	}
}
