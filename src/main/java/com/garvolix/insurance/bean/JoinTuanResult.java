/*
 * Parses a JSON object string into a JoinTuanResult that carries only the message text. parse and
 * cancelParse apply the same rules: null for empty input or the text null in any case, message
 * left null when the key is missing or empty, and any failure passed through AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class JoinTuanResult {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public static JoinTuanResult parse(String jsonString)
			throws IOException, AppException {
		if (StringUtils.isEmpty(jsonString)
				|| "null".equalsIgnoreCase(jsonString)) {
			return null;
		}

		try {
			JoinTuanResult joinTuanResult = new JoinTuanResult();
			JSONObject jsonObject = new JSONObject(jsonString);

			if (jsonObject.has("message")
					&& !StringUtils.isEmpty(jsonObject.getString("message"))) {
				joinTuanResult.setMessage(jsonObject.getString("message"));
			}
			return joinTuanResult;
		} catch (Exception e) {
			throw AppException.xml(e);
		}
	}
	
	 /**
	  * These are the same steps as parse, so a change to the parsing rules must be made in both
	  * methods to keep their results alike.
	  */
	 public static JoinTuanResult cancelParse(String jsonString)
	 throws IOException, AppException {
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			return null;
		}
	
		try {
			JoinTuanResult cancelTuanResult = new JoinTuanResult();
			JSONObject jsonObject = new JSONObject(jsonString);
	
			if (jsonObject.has("message") && !StringUtils.isEmpty(jsonObject.getString("message"))) {
				cancelTuanResult.setMessage(jsonObject.getString("message"));
			}
			return cancelTuanResult;
		} catch (Exception e) {
			throw AppException.xml(e);
		}
	}

}
