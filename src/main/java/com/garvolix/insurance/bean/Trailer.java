/*
 * Reads a city id, city name and roadside rescue number from one JSON object into a Trailer. Blank
 * or "null" input returns null, and any parse failure is rethrown via AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

public class Trailer {

    // city's id
    private int cityId;
    // city name
    private String city;
    // road rescue number
    private String rsaNumber;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRsaNumber() {
        return rsaNumber;
    }

    public void setRsaNumber(String rsaNumber) {
        this.rsaNumber = rsaNumber;
    }

    public static Trailer parse(String jsonString) throws IOException, AppException {
        if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
            return null;
        }
        try {
            Trailer trailer = new Trailer();
            JSONObject objArray = new JSONObject(jsonString);
            // All three keys are required: city_id must convert to int and rsa_number goes through
            // getString, while city accepts any value and becomes the text "null" for JSON null.
            trailer.setCityId(objArray.getInt("city_id"));
            trailer.setCity(String.valueOf(objArray.get("city")));
            trailer.setRsaNumber(objArray.getString("rsa_number"));
            return trailer;
        } catch (Exception e) {
            throw AppException.xml(e);
        }
    }
}
