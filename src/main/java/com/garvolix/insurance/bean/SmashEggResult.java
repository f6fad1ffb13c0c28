/*
 * Turns a JSON reply into a SmashEggResult holding an optional message and description plus a
 * required award number; blank or "null" input returns null.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class SmashEggResult {
	
	private String message;
	private String descp;
	private int award;
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getDescp() {
		return descp;
	}
	public void setDescp(String descp) {
		this.descp = descp;
	}
	public int getAward() {
		return award;
	}
	public void setAward(int award) {
		this.award = award;
	}
	public static SmashEggResult parse(String jsonString) throws IOException, AppException {
    	if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
    		return null;
    	}
    	SmashEggResult smashEggResult = new SmashEggResult();
    	try {
    		JSONObject jsonObject = new JSONObject(jsonString);
			// message and descp are optional and copied only when present and not reported empty
			// by StringUtils.isEmpty.
			if (jsonObject.has("message") && !StringUtils.isEmpty(jsonObject.getString("message"))) {
				smashEggResult.setMessage(jsonObject.getString("message"));
			}
			if (jsonObject.has("descp") && !StringUtils.isEmpty(jsonObject.getString("descp"))) {
				smashEggResult.setDescp(jsonObject.getString("descp"));
			}
			// award is mandatory: getInt throws on a missing or non-numeric value, and the catch
			// turns that into an AppException even if the text fields parsed fine.
			smashEggResult.setAward(jsonObject.getInt("award"));
			return smashEggResult;
		} catch (Exception e) {
			throw AppException.xml(e);
		}
    }

}
