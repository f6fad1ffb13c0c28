/*
 * Turns a JSON object string into a GroupTuanDetailResult that wraps one GroupTuanDetail. parse
 * returns null for empty input or the text null in any letter case. It copies each of the six
 * known keys only when the key is present and non-empty, and passes any failure during parsing to
 * AppException.xml. An instance built with the constructor starts with an empty detail, not null.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class GroupTuanDetailResult {
	private GroupTuanDetail groupTuanDetail;

	public GroupTuanDetailResult() {
		groupTuanDetail = new GroupTuanDetail();
	}

	public GroupTuanDetail getGroupTuanDetail() {
		return groupTuanDetail;
	}

	public void setGroupTuanDetail(GroupTuanDetail groupTuanDetail) {
		this.groupTuanDetail = groupTuanDetail;
	}

	public static GroupTuanDetailResult parse(String jsonString)
			throws IOException, AppException {
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			return null;
		}

		try {
			GroupTuanDetailResult groupTuanResult = new GroupTuanDetailResult();
			JSONObject jsonObject = new JSONObject(jsonString);

			GroupTuanDetail groupTuanDetail = new GroupTuanDetail();
			// A key with an empty value is skipped rather than stored, so that field stays null.
			// Keys not listed here are ignored.
			if (jsonObject.has("introduction")&&!StringUtils.isEmpty(jsonObject.getString("introduction"))) {
				groupTuanDetail.setIntroduction(jsonObject.getString("introduction"));
			}
			if (jsonObject.has("buying")&&!StringUtils.isEmpty(jsonObject.getString("buying"))) {
				groupTuanDetail.setBuying(jsonObject.getString("buying"));
			}
			if (jsonObject.has("claims")&&!StringUtils.isEmpty(jsonObject.getString("claims"))) {
				groupTuanDetail.setClaims(jsonObject.getString("claims"));
			}
			if (jsonObject.has("value_added")&&!StringUtils.isEmpty(jsonObject.getString("value_added"))) {
				groupTuanDetail.setValue_added(jsonObject.getString("value_added"));
			}
			if (jsonObject.has("renewal") && !StringUtils.isEmpty(jsonObject.getString("renewal"))) {
				groupTuanDetail.setRenewal(jsonObject.getString("renewal"));
			}
			if (jsonObject.has("overall") && !StringUtils.isEmpty(jsonObject.getString("overall"))) {
				groupTuanDetail.setOverall(jsonObject.getString("overall"));
			}
			groupTuanResult.setGroupTuanDetail(groupTuanDetail);
			return groupTuanResult;
		} catch (Exception e) {
			// Every exception from the JSON library, including one for a body that is not a JSON
			// object, reaches the caller as the exception built by AppException.xml.
			throw AppException.xml(e);
		}
	}

}
