/*
 * Parses a JSON object string into a version number and a download address. Both keys,
 * version_android and download, are required: if either is missing, or version_android is not
 * readable as an int, the failure goes through AppException.xml. Returns null for null, empty or
 * "null" input.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public class Update implements Serializable {

	private static final long serialVersionUID = 1L;
	private int versionCode;
	private String downloadUrl;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public static Update parse(String json) throws IOException, AppException {
		Update update = null;
		if (null != json && !StringUtils.isEmpty(json)
				&& !"null".equalsIgnoreCase(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				update = new Update();
				update.setVersionCode(obj.getInt("version_android"));
				update.setDownloadUrl(obj.getString("download"));
			} catch (Exception e) {
				throw AppException.xml(e);
			}
		}
		return update;
	}

}
