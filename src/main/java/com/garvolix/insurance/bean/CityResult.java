/*
 * Builds a CityResult list from a JSON array of city objects in two ways. parse loads the whole
 * array with org.json and requires every key. parse2 streams it with Gson's JsonReader and matches
 * keys by name. Both return null for empty or literal "null" input.
 */
package com.garvolix.insurance.bean;

import com.google.gson.stream.JsonReader;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityResult {
	private List<City> cities = new ArrayList<City>();

	public List<City> getCities() {
		return cities;
	}

	public void setCities(List<City> cities) {
		this.cities = cities;
	}

	public static CityResult parse(String jsonString) throws IOException,
			AppException {
		CityResult cityResult = null;
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			cityResult = null;
		} else {
			cityResult = new CityResult();
			JSONArray array;
			try {
				array = new JSONArray(jsonString);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					City city = new City();
					// All three keys are mandatory here; one bad element fails the whole parse
					// through AppException.xml.
					city.setId(jsonObject.getInt("city_id"));
					city.setName(jsonObject.getString("city"));
					city.setInitias(jsonObject.getString("initial"));
					cityResult.getCities().add(city);
				}
			} catch (Exception e) {
				throw AppException.xml(e);
			}
		}
		return cityResult;
	}
	public static CityResult parse2(String jsonString) throws IOException,
	AppException {
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			return null;
		}
		CityResult cityResult = new CityResult();
		try {

			// The reader walks the array one object at a time without building a tree, and accepts
			// keys in any order.
			JsonReader reader = new JsonReader(new StringReader(jsonString));
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginObject();
				City city = new City();
				while (reader.hasNext()) {
					String tagName = reader.nextName();
					// A known key missing from an object leaves that City field at its default
					// instead of failing as parse does.
					if (tagName.equals("city_id")) {
						city.setId(reader.nextInt());
					} else if (tagName.equals("city")) {
						city.setName(reader.nextString());
					} else if (tagName.equals("initial")) {
						city.setInitias(reader.nextString());
					}
				}
				// endObject and endArray must pair with the begin calls, or the reader throws on
				// the next token.
				reader.endObject();
				cityResult.getCities().add(city);
			}
			reader.endArray();
		} catch (IOException e) {
			throw AppException.xml(e);
		}
		return cityResult;
	}
}
