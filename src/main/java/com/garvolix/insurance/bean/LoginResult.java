/*
 * Parses a JSON object string into the member id, authentication string and nickname of a login
 * response. parse returns null for empty input or exactly the lowercase text null. member_id and
 * authentication are copied whenever the key exists. nickname is also dropped when empty or equal
 * to the text null, so getNickname returns either a non-empty name other than that text, or null.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class LoginResult {
	private String authentication;
	private String memberId;
	private String nickname;

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return the authentication
	 */
	public String getAuthentication() {
		return authentication;
	}

	/**
	 * @param authentication the authentication to set
	 */
	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	/**
	 * @return the memberId
	 */
	public String getMemberId() {
		return memberId;
	}

	/**
	 * @param memberId the memberId to set
	 */
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public static LoginResult parse(String jsonString) throws IOException, AppException {
		if (StringUtils.isEmpty(jsonString) || "null".equals(jsonString)) {
			return null;
		}

		try {
			LoginResult loginResult = new LoginResult();
			JSONObject jsonObject = new JSONObject(jsonString);

			// Only the key's presence is checked here: unlike nickname, an empty value is stored
			// as it is.
			if (jsonObject.has("member_id")) {
				loginResult.setMemberId(jsonObject.getString("member_id"));
			}
			if (jsonObject.has("authentication")) {
				loginResult.setAuthentication(jsonObject.getString("authentication"));
			}
			// The extra "null" check keeps a nickname sent as that text out of the result.
			if (jsonObject.has("nickname") && !StringUtils.isEmpty(jsonObject.getString("nickname")) && !("null".equals(jsonObject.getString("nickname")))) {
				loginResult.setNickname(jsonObject.getString("nickname"));
			}
			return loginResult;
		} catch (Exception e) {
			throw AppException.xml(e);
		}
	}


}
