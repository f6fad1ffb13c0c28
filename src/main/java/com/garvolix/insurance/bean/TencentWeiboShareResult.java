package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;

import org.json.JSONObject;

/**
 * The answer to a tweet: errcode 0 ok, 1 invalid token, 2 duplicate, 3 no token, 4 expired.
 */
public class TencentWeiboShareResult {
	private int erroCode;

	public int getErroCode() {
		return erroCode;
	}

	public static TencentWeiboShareResult parse(String json) throws AppException {
		TencentWeiboShareResult result = new TencentWeiboShareResult();
		try {
			result.erroCode = new JSONObject(json).getInt("errcode");
		} catch (Exception e) {
			throw AppException.xml(e);
		}
		return result;
	}
}
