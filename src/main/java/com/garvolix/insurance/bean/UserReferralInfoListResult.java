/*
 * Turns a JSON array text into a list of UserReferralInfo records, one per array element, kept in
 * array order. The static parse method reads each element as a JSON object, copies whichever of
 * nine known keys are present through the matching setters, and appends the record to the list
 * returned by getUserReferralInfos. A key that is absent means its setter is never called, so that
 * field stays null.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserReferralInfoListResult {
	private ArrayList<UserReferralInfo> userReferralInfos = new ArrayList<UserReferralInfo>();

	public ArrayList<UserReferralInfo> getUserReferralInfos()
	{
		return userReferralInfos;
	}

	public void setUserReferralInfos(ArrayList<UserReferralInfo> userReferralInfos)
	{
		this.userReferralInfos = userReferralInfos;
	}

	public static UserReferralInfoListResult parse(String result) throws IOException,
			AppException
	{
		UserReferralInfoListResult userReferralInfoListResult = null;
		// Empty input, or the text null in any letter case, returns null rather than an empty
		// result; an empty array [] returns an object with an empty list.
		if (StringUtils.isEmpty(result) || "null".equalsIgnoreCase(result))
		{
			return userReferralInfoListResult;
		}

		userReferralInfoListResult = new UserReferralInfoListResult();
		try
		{
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				UserReferralInfo userReferralInfo = new UserReferralInfo();
				if (jsonObject.has("id"))
				{
					userReferralInfo.setId(jsonObject.getString("id"));
				}
				if (jsonObject.has("state"))
				{
					userReferralInfo.setState(jsonObject.getString("state"));
				}
				if (jsonObject.has("rec_state"))
				{
					userReferralInfo.setRec_state(jsonObject.getString("rec_state"));
				}
				if (jsonObject.has("amount"))
				{
					userReferralInfo.setAmount(jsonObject.getString("amount"));
				}
				
				if (jsonObject.has("tuan_name"))
				{
					userReferralInfo.setTuan_name(jsonObject.getString("tuan_name"));
				}
				if (jsonObject.has("com_logo"))
				{
					userReferralInfo.setCom_logo(jsonObject.getString("com_logo"));
				}
				if (jsonObject.has("rec_name"))
				{
					userReferralInfo.setRec_name(jsonObject.getString("rec_name"));
				}
				if (jsonObject.has("account"))
				{
					userReferralInfo.setAccount(jsonObject.getString("account"));
				}
				if (jsonObject.has("account_type"))
				{
					userReferralInfo.setAccount_type(jsonObject.getString("account_type"));
				}

				userReferralInfoListResult.getUserReferralInfos().add(userReferralInfo);
			}
		}
		catch (Exception e)
		{
			// Any exception during parsing, including an element that is not an object, is
			// rethrown as the AppException built by AppException.xml, and no partial list reaches
			// the caller.
			throw AppException.xml(e);
		}

		return userReferralInfoListResult;
	}

}
