/*
 * Parses a JSON array string into a list of InsOption entries, one per element and in array order.
 * It returns null for empty input or exactly the lowercase text null; any other casing goes on to
 * the JSON parser. Each element needs ins_id, ins_name, simply and price, because get throws when
 * a key is missing.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsOptionResult {
	private List<InsOption> insOptions;

	public InsOptionResult() {
		insOptions = new ArrayList<InsOption>();
	}

	public List<InsOption> getInsOptions() {
		return insOptions;
	}

	public void setInsOptions(List<InsOption> insOptions) {
		this.insOptions = insOptions;
	}

	public static InsOptionResult parse(String jsonString)
			throws IOException, AppException {
		if (StringUtils.isEmpty(jsonString) || "null".equals(jsonString)) {
			return null;
		}

		try {
			InsOptionResult insResult = new InsOptionResult();
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objArray = jsonArray.getJSONObject(i);
				InsOption insOption = new InsOption();
				// String.valueOf turns numbers into their text form, so an id sent as 12 becomes
				// "12".
				insOption.setInsId(String.valueOf(objArray.get("ins_id")));
				insOption.setInsName(String.valueOf(objArray.get("ins_name")));
				insOption.setSimply(String.valueOf(objArray.get("simply")));
				insOption.setPrice(StringUtils.toDouble(String.valueOf(objArray.get("price")), 0.0));
				insResult.getInsOptions().add(insOption);
			}
			return insResult;
		} catch (Exception e) {
			throw AppException.xml(e);
		}
	}

}
