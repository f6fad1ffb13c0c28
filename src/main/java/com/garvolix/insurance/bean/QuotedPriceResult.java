/*
 * Builds a list of QuotedPrice entries from a JSON array, one per element in array order,
 * converting ids, ratings and prices from their JSON values. Blank input or exactly "null" returns
 * null, and any parse failure is rethrown through AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuotedPriceResult {

    private List<QuotedPrice> quotedPrices = new ArrayList<QuotedPrice>();

    public List<QuotedPrice> getQuotedPrices() {
        return quotedPrices;
    }

    public void setQuotedPrices(List<QuotedPrice> quotedPrices) {
        this.quotedPrices = quotedPrices;
    }

    public static QuotedPriceResult parse(String jsonString) throws IOException, AppException {
        // This comparison is case-sensitive, so "NULL" reaches JSONArray and is rejected there as
        // not an array.
        if (StringUtils.isEmpty(jsonString) || "null".equals(jsonString)) {
            return null;
        }
        QuotedPriceResult quotedPriceResult = new QuotedPriceResult();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objArray = jsonArray.getJSONObject(i);
                QuotedPrice quotePrice = new QuotedPrice();
                quotePrice.setCompanyId(StringUtils.toInt(objArray.get("company_id")));
                quotePrice.setCompanyName(String.valueOf(objArray.get("company_name")));
                quotePrice.setCompanyLogo(String.valueOf(objArray.get("company_logo")));
                quotePrice.setOnSale(String.valueOf(objArray.get("onsale")));
                quotePrice.setPrice((StringUtils.toDouble(String.valueOf(objArray.get("price")), 0.0)));
                quotePrice.setOverall((StringUtils.toDouble(String.valueOf(objArray.get("overall")), 0.0)));
                quotePrice.setRecommond((StringUtils.toInt(objArray.get("recommond"))));
                // tuan is read with getInt, so it must be present and convertible to int, or the
                // whole array is rejected.
                quotePrice.setTuan(objArray.getInt("tuan"));
                quotedPriceResult.getQuotedPrices().add(quotePrice);
            }
        } catch (Exception e) {
            throw AppException.xml(e);
        }
        return quotedPriceResult;
    }
}
