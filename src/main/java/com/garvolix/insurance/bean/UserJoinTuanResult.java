/*
 * Turns a JSON array text into a UserJoinTuanResult holding one UserJoinTuan per array element, in
 * array order. The static parse method builds each element by copying whichever of the keys id,
 * tuan_id, name, logo, carno and state are present, then appends it to the list reached through
 * getUserJoinTuans.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserJoinTuanResult
{
	private ArrayList<UserJoinTuan> userJoinTuans = new ArrayList<UserJoinTuan>();

	public ArrayList<UserJoinTuan> getUserJoinTuans()
	{
		return userJoinTuans;
	}

	public void setUserJoinTuans(ArrayList<UserJoinTuan> userJoinTuans)
	{
		this.userJoinTuans = userJoinTuans;
	}

	public static UserJoinTuanResult parse(String result) throws IOException,
			AppException
	{
		UserJoinTuanResult userJoinTuanResult = null;
		// Empty input, or the text null in any letter case, returns null rather than an empty
		// result, whereas an empty array [] returns an object with an empty list, so callers must
		// handle both.
		if (StringUtils.isEmpty(result) || "null".equalsIgnoreCase(result))
		{
			return userJoinTuanResult;
		}

		userJoinTuanResult = new UserJoinTuanResult();
		try
		{
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				UserJoinTuan userJoinTuan = new UserJoinTuan();

				if (jsonObject.has("id"))
				{
					userJoinTuan.setId(jsonObject.getString("id"));
				}
				if (jsonObject.has("tuan_id"))
				{
					userJoinTuan.setTuan_id(jsonObject.getString("tuan_id"));
				}
				if (jsonObject.has("name"))
				{
					userJoinTuan.setName(jsonObject.getString("name"));
				}
				if (jsonObject.has("logo"))
				{
					userJoinTuan.setLogo(jsonObject.getString("logo"));
				}
				if (jsonObject.has("carno"))
				{
					userJoinTuan.setCarno(jsonObject.getString("carno"));
				}
				if (jsonObject.has("state"))
				{
					userJoinTuan.setState(jsonObject.getString("state"));
				}

				userJoinTuanResult.getUserJoinTuans().add(userJoinTuan);
			}
		}
		catch (Exception e)
		{
			// Any failure while reading the array, such as an element that is not an object, is
			// rethrown as the AppException built by AppException.xml, and no partial list is
			// returned.
			throw AppException.xml(e);
		}

		return userJoinTuanResult;
	}

}
