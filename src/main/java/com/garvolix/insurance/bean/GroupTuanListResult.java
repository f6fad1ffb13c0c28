/*
 * Turns a JSON array string into a list of GroupTuanList entries, one per array element and in
 * array order. parse returns null for empty input or the text null in any case. Otherwise each
 * element must be a JSON object, and its string keys are copied only when present and non-empty.
 * Any failure ends the whole parse through AppException.xml, so no partial list is returned.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupTuanListResult {
	private ArrayList<GroupTuanList> groupTuans;

	/**
	 * The list starts empty so parse can add to it directly. An empty JSON array therefore yields
	 * this empty list, not null.
	 */
	public GroupTuanListResult() {
		groupTuans = new ArrayList<GroupTuanList>();
	}

	public ArrayList<GroupTuanList> getGroupTuans() {
		return groupTuans;
	}

	public void setGroupTuans(ArrayList<GroupTuanList> groupTuans) {
		this.groupTuans = groupTuans;
	}

	public static GroupTuanListResult parse(String jsonString)
			throws IOException, AppException {
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			return null;
		}

		try {
			GroupTuanListResult groupTuanResult = new GroupTuanListResult();
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				GroupTuanList groupTuan = new GroupTuanList();
				if (jsonObject.has("id")&&!StringUtils.isEmpty(jsonObject.getString("id"))) {
					groupTuan.setId(jsonObject.getString("id"));
				}
				if (jsonObject.has("name")&&!StringUtils.isEmpty(jsonObject.getString("name"))) {
					groupTuan.setName(jsonObject.getString("name"));
				}
				if (jsonObject.has("logo")&&!StringUtils.isEmpty(jsonObject.getString("logo"))) {
					groupTuan.setLogo(jsonObject.getString("logo"));
				}
				if (jsonObject.has("quotas")&&!StringUtils.isEmpty(jsonObject.getString("quotas"))) {
					groupTuan.setQuotas(jsonObject.getString("quotas"));
				}
				if (jsonObject.has("participated")&&!StringUtils.isEmpty(jsonObject.getString("participated"))) {
					groupTuan.setParticipated(jsonObject.getString("participated"));
				}
				if (jsonObject.has("organizer")&&!StringUtils.isEmpty(jsonObject.getString("organizer"))) {
					groupTuan.setOrganizer(jsonObject.getString("organizer"));
				}
				if (jsonObject.has("state") &&!StringUtils.isEmpty(jsonObject.getString("state"))) {
					groupTuan.setState(jsonObject.getString("state"));
				}
				if (jsonObject.has("state_m")&&!StringUtils.isEmpty(jsonObject.getString("state_m"))) {
					groupTuan.setState_m(jsonObject.getString("state_m"));
				}
				// This is the one integer key, and it has no emptiness check. A present value that
				// getInt cannot turn into an int throws and fails the whole parse.
				if (jsonObject.has("is_participated")) {
					groupTuan.setIs_participated(jsonObject.getInt("is_participated"));
				}
				if (jsonObject.has("com_id")&&!StringUtils.isEmpty(jsonObject.getString("com_id"))) {
					groupTuan.setCom_id(jsonObject.getString("com_id"));
				}
				groupTuanResult.getGroupTuans().add(groupTuan);
			}
			return groupTuanResult;
		} catch (Exception e) {
			throw AppException.xml(e);
		}
	}
}
