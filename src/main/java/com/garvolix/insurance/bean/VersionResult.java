package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VersionResult {
	private List<Version> versions = new ArrayList<Version>();

	public List<Version> getVersions() {
		return versions;
	}

	/**
	 * Array of {version_id, models_version}. Never returns null: the screens read getVersions()
	 * without a check, so no data is an empty list.
	 */
	public static VersionResult parse(String jsonString) throws IOException,
			AppException {
		VersionResult versionResult = new VersionResult();
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			return versionResult;
		}
		try {
			JSONArray array = new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				Version version = new Version();
				version.setVersionId(jsonObject.getString("version_id"));
				version.setModelsVersion(jsonObject.getString("models_version"));
				versionResult.getVersions().add(version);
			}
		} catch (Exception e) {
			throw AppException.xml(e);
		}
		return versionResult;
	}
}
