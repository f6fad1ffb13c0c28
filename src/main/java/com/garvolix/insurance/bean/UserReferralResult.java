/*
 * Parses a single JSON object text into a UserReferralResult whose UserReferral is created when
 * the result is constructed, so parse can set fields on it directly without a null check.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class UserReferralResult
{
	private UserReferral userReferral = new UserReferral();

	public UserReferral getUserReferral()
	{
		return userReferral;
	}

	public void setUserReferral(UserReferral userReferral)
	{
		this.userReferral = userReferral;
	}

	public static UserReferralResult parse(String result) throws IOException,
			AppException
	{
		UserReferralResult userReferralResult = null;
		if (StringUtils.isEmpty(result) || "null".equalsIgnoreCase(result))
		{
			return userReferralResult;
		}

		userReferralResult = new UserReferralResult();
		try
		{
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("could_apply"))
			{
				userReferralResult.getUserReferral().setCould_apply(jsonObject.getString("could_apply"));
			}
			
			// A missing key leaves the count at 0; a value that getInt cannot convert to an int
			// throws, and that ends up as the AppException below.
			if (jsonObject.has("could_apply_account"))
			{
				userReferralResult.getUserReferral().setCould_apply_account(jsonObject.getInt("could_apply_account"));
			}
		}
		catch (Exception e)
		{
			throw AppException.xml(e);
		}

		return userReferralResult;
	}

}
