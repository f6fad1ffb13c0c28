/*
 * Parses a JSON object string into a message text plus two integer ids, acc_id and resp_id. It
 * returns null for empty input or the text null in any case. A field whose key is missing or JSON
 * null keeps its default: null for the message and 0 for the ids.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class MessageResult {
	private String message;
	private int accId;
	private int respId;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getAccId() {
		return accId;
	}

	public void setAccId(int accId) {
		this.accId = accId;
	}

	public int getRespId() {
		return respId;
	}

	public void setRespId(int respId) {
		this.respId = respId;
	}

	public static MessageResult parse(String jsonString) throws IOException,
			AppException {
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			return null;
		}

		try {
			MessageResult message = new MessageResult();
			JSONObject jsonObject = new JSONObject(jsonString);

			// The message is read from message, or from messenge when message is missing or null.
			// String.valueOf stores a non-string value as its text.
			if (!jsonObject.isNull("message")) {
				message.setMessage(String.valueOf(jsonObject.get("message")));
			} else if(!jsonObject.isNull("messenge")){
				message.setMessage(String.valueOf(jsonObject.get("messenge")));
			}

			if (!jsonObject.isNull("acc_id")) {
				message.setAccId(jsonObject.getInt("acc_id"));
			}
			if (!jsonObject.isNull("resp_id")) {
				message.setRespId(jsonObject.getInt("resp_id"));
			}
			return message;
		} catch (Exception e) {
			throw AppException.xml(e);
		}
	}

}
