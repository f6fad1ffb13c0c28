/*
 * Parses a JSON object string into a UserInfo by reading sixteen fixed keys, each converted to
 * text with String.valueOf. A missing key or malformed JSON fails through AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class UserInfoResult {
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public static UserInfoResult parse(String json) throws IOException,
			AppException {
		// Unlike the other parse methods here, the result is never null. For null, empty or "null"
		// input it is returned with getUserInfo() still null.
		UserInfoResult userInfoResult = new UserInfoResult();
		if (null != json && !StringUtils.isEmpty(json)
				&& !"null".equalsIgnoreCase(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				UserInfo userInfo = new UserInfo();
				// org.json's get throws for a missing key, so all sixteen keys are required.
				// String.valueOf turns numbers into their text and a JSON null into "null"; for
				// example, 12 becomes "12".
				userInfo.setName(String.valueOf(obj.get("name")));
				userInfo.setCity(String.valueOf(obj.get("city")));
				userInfo.setDriverLicence(String.valueOf(obj
						.get("driver_licence")));
				userInfo.setIdcard(String.valueOf(obj.get("idcard")));
				userInfo.setPerAnnualInc(String.valueOf(obj
						.get("per_annual_inc")));
				userInfo.setFamAnnualInc(String.valueOf(obj
						.get("fam_annual_inc")));
				userInfo.setVersionId(String.valueOf(obj.get("version_id")));
				userInfo.setVersionName(String.valueOf(obj.get("version_name")));
				userInfo.setBuyingPrice(String.valueOf(obj.get("buying_price")));
				userInfo.setBuyingTime(String.valueOf(obj.get("buying_time")));
				userInfo.setEngineNum(String.valueOf(obj.get("engine_num")));
				userInfo.setFrameNum(String.valueOf(obj.get("frame_num")));
				userInfo.setInsComId(String.valueOf(obj.get("ins_com_id")));
				userInfo.setInsComName(String.valueOf(obj.get("ins_com_name")));
				userInfo.setIpNum(String.valueOf(obj.get("ip_num")));
				userInfo.setEdThis(String.valueOf(obj.get("ed_this")));
				userInfoResult.setUserInfo(userInfo);
			} catch (Exception e) {
				// Wrapping drops the result entirely, so callers never see a partly filled
				// UserInfo.
				throw AppException.xml(e);
			}
		}
		return userInfoResult;
	}
}
