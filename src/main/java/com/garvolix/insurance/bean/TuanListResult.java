/*
 * Parses a JSON array string into a list of TuanList objects, one per array element and in array
 * order. Every key is optional, and an absent key leaves that object's default. Returns null for
 * null, empty or "null" input, and wraps any failure with AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TuanListResult {
	private List<TuanList> tuanlistData = new ArrayList<TuanList>();

	public List<TuanList> getTuanlistData() {
		return tuanlistData;
	}

	public void setTuanlistData(List<TuanList> tuanlistData) {
		this.tuanlistData = tuanlistData;
	}

	public static TuanListResult parse(String json) throws IOException,
			AppException {
		// Remains null when the input fails the emptiness checks below, so callers must handle a
		// null return.
		TuanListResult tuanlistResult = null;
		if (null != json && !StringUtils.isEmpty(json)
				&& !"null".equalsIgnoreCase(json)) {
			tuanlistResult = new TuanListResult();
			try {
				JSONArray array = new JSONArray(json);
				JSONObject obj = null;
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);
					TuanList tuan = new TuanList();
					if (obj.has("tuan_id"))
						tuan.setTuan_id(obj.getInt("tuan_id"));
					if (obj.has("name"))
						tuan.setName(obj.getString("name"));
					if (obj.has("starttime"))
						tuan.setStarttime(obj.getString("starttime"));
					if (obj.has("endtime"))
						tuan.setEndtime(obj.getString("endtime"));
					if (obj.has("pic_s"))
						tuan.setPic_s(obj.getString("pic_s"));
					if (obj.has("quotas"))
						tuan.setQuotas(obj.getString("quotas"));
					if (obj.has("participated"))
						tuan.setParticipated(obj.getString("participated"));
					if (obj.has("feature")) {
						JSONArray arrlist = obj.getJSONArray("feature");
						ArrayList<String> list_tuan_model = new ArrayList<String>();
						for (int j = 0; j < arrlist.length(); j++) {
							String feature = arrlist.getString(j);
							// Drops empty entries and the literal text "null", so ["a","null",""]
							// gives ["a"].
							if (!StringUtils.isEmpty(feature) && !"null".equals(feature))
								list_tuan_model.add(feature);
						}
						tuan.setFeature(list_tuan_model);
					}
					if (obj.has("state"))
						tuan.setState(obj.getInt("state"));
					// Appends directly to the list the getter returns, which relies on
					// tuanlistData starting as an empty ArrayList.
					tuanlistResult.getTuanlistData().add(tuan);
				}
			} catch (Exception e) {
				// If any element fails, the entries already built are discarded along with it.
				throw AppException.xml(e);
			}
		}
		return tuanlistResult;
	}
}
