/*
 * Parses a JSON object string into an InsDetailResult that holds one InsDetail. parse returns null
 * for empty input or the text null in any case. The keys details, icon1, icon1_des, icon2 and
 * icon2_des are required: if one is missing, getString throws and the parse fails through
 * AppException.xml. Only acc_detail is optional.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class InsDetailResult {
	private InsDetail insDetail;

	public InsDetail getInsDetail() {
		return insDetail;
	}

	public void setInsDetail(InsDetail insDetail) {
		this.insDetail = insDetail;
	}

	public static InsDetailResult parse(String jsonString)
			throws IOException, AppException {
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			return null;
		}

		try {
			InsDetailResult insResult = new InsDetailResult();
			JSONObject jsonObject = new JSONObject(jsonString);

			InsDetail ins = new InsDetail();
			ins.setDetails(jsonObject.getString("details"));
			ins.setIcon1(jsonObject.getString("icon1"));
			ins.setIcon1Des(jsonObject.getString("icon1_des"));
			ins.setIcon2(jsonObject.getString("icon2"));
			ins.setIcon2Des(jsonObject.getString("icon2_des"));
			if(jsonObject.has("acc_detail")){
				ins.setAccDetail(jsonObject.getString("acc_detail"));
			}
			insResult.setInsDetail(ins);
			return insResult;
		} catch (Exception e) {
			throw AppException.xml(e);
		}
	}

}
