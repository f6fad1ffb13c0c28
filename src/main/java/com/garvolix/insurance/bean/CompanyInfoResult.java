package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public class CompanyInfoResult implements Serializable{

	private CompanyInfo companyInfo;
	
	public CompanyInfo getCompanyInfo() {
		return companyInfo;
	}

	public void setCompanyInfo(CompanyInfo companyInfo) {
		this.companyInfo = companyInfo;
	}

	public static CompanyInfoResult parse(String jsonString) throws IOException, AppException {
		CompanyInfoResult companyInfoResult = null;
		// The "null" check is case-sensitive here, so "NULL" goes on to JSON parsing and fails
		// there.
		if (StringUtils.isEmpty(jsonString) || "null".equals(jsonString)) {
			companyInfoResult = null;
		} else {
			companyInfoResult = new CompanyInfoResult();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				CompanyInfo companyInfo = new CompanyInfo();
				// get throws when a key is absent, so every listed key must be present. A JSON
				// null becomes the string "null".
				companyInfo.setLine(String.valueOf(jsonObject.get("line")));
				companyInfo.setIntroduction(String.valueOf(jsonObject.get("introduction")));
				companyInfo.setSale(String.valueOf(jsonObject.get("sale")));
				companyInfo.setBuying(StringUtils.toDouble(String.valueOf(jsonObject.get("buying")), 0.0));
				companyInfo.setClaims(StringUtils.toDouble(String.valueOf(jsonObject.get("claims")), 0.0));
				companyInfo.setValueAdded(StringUtils.toDouble(String.valueOf(jsonObject.get("value_added")), 0.0));
				companyInfo.setRenewal(StringUtils.toDouble(String.valueOf(jsonObject.get("renewal")), 0.0));
				companyInfo.setOverall(StringUtils.toDouble(String.valueOf(jsonObject.get("overall")), 0.0));
				// Any nonzero integer counts as a partner. For example, 2 yields true and 0 yields
				// false.
				companyInfo.setIs_partner(jsonObject.getInt("is_partner") == 0 ? false : true);
				companyInfoResult.setCompanyInfo(companyInfo);
			} catch (Exception e) {
				throw AppException.xml(e);
			}
		}
		return companyInfoResult;
	}
}
