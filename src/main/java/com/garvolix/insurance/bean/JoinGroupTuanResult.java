/*
 * Parses a JSON object string into a JoinGroupTuanResult that carries only the message text. It
 * returns null for empty input or the text null in any case. message stays null when the key is
 * absent or empty, and any parsing failure goes through AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class JoinGroupTuanResult {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public static JoinGroupTuanResult parse(String jsonString)
			throws IOException, AppException {
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			return null;
		}

		try {
			JoinGroupTuanResult joinGroupTuanResult = new JoinGroupTuanResult();
			JSONObject jsonObject = new JSONObject(jsonString);

			if (jsonObject.has("message") && !StringUtils.isEmpty(jsonObject.getString("message"))) {
				joinGroupTuanResult.setMessage(jsonObject.getString("message"));
			}
			return joinGroupTuanResult;
		} catch (Exception e) {
			throw AppException.xml(e);
		}
	}




}
