/*
 * Reads an optional message and sharing message from a JSON object into a ShareRebateResult. Blank
 * or "null" input returns null, and parse errors come back through AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class ShareRebateResult {
	
	private String message;
	private String sharing_message;
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getSharing_message() {
		return sharing_message;
	}
	public void setSharing_message(String sharing_message) {
		this.sharing_message = sharing_message;
	}
    public static ShareRebateResult parse(String jsonString) throws IOException, AppException {
    	if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
    		return null;
    	}
    	ShareRebateResult shareRebateResult = new ShareRebateResult();
    	try {
    		JSONObject jsonObject = new JSONObject(jsonString);
			// The key is copied only when it is present and StringUtils.isEmpty rejects its
			// string, so an absent key leaves the field null.
			if (jsonObject.has("message") && !StringUtils.isEmpty(jsonObject.getString("message"))) {
				shareRebateResult.setMessage(jsonObject.getString("message"));
			}
			// sharing_message follows the same rule on its own, so either field can be set without
			// the other.
			if (jsonObject.has("sharing_message") && !StringUtils.isEmpty(jsonObject.getString("sharing_message"))) {
				shareRebateResult.setSharing_message(jsonObject.getString("sharing_message"));
			}
			return shareRebateResult;
		} catch (Exception e) {
			throw AppException.xml(e);
		}
    }
}
