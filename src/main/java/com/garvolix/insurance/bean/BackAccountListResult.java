/*
 * Parses a JSON array into a list of BackAccount entries, one per element, copying the optional
 * account and account_name strings. Empty or literal "null" input returns null; any parse error
 * surfaces as AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackAccountListResult {
	private ArrayList<BackAccount> backAccounts = new ArrayList<BackAccount>();

	public ArrayList<BackAccount> getBackAccounts() {
		return backAccounts;
	}

	public void setBackAccounts(ArrayList<BackAccount> backAccounts) {
		this.backAccounts = backAccounts;
	}
	public static BackAccountListResult parse(String jsonString) throws IOException,
	AppException {
		BackAccountListResult backAccountlListResult = null;
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			backAccountlListResult = null;
		} else {
			backAccountlListResult = new BackAccountListResult();

			try {
				JSONArray array = new JSONArray(jsonString);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					BackAccount backAccount = new BackAccount();
					// Keys are optional here. An absent key, an empty value or the exact string
					// "null" all leave the field unset.
					if (jsonObject.has("account")) {
						String str = jsonObject.getString("account");
						if (!StringUtils.isEmpty(str) && !"null".equals(str)) {
							backAccount.setAccount(str);
						}
					}
					if (jsonObject.has("account_name")) {
						String str = jsonObject.getString("account_name");
						if (!StringUtils.isEmpty(str) && !"null".equals(str)) {
							backAccount.setAccount_name(str);
						}
					}
					// Every element is added even when both fields stayed unset, so the list
					// length always equals the array length.
					backAccountlListResult.getBackAccounts().add(backAccount);
				}
			} catch (Exception e) {
				throw AppException.xml(e);
			}
		}
		return backAccountlListResult;
	}
}
