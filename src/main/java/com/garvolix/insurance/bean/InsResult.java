/*
 * Parses a JSON array string into a list of Ins rows, one per element and in array order. Most
 * keys are required, and a missing one fails the whole parse through AppException.xml. Each row's
 * selectAcc comes from has_acc, acc_detail falls back to an empty string, and the cov array is
 * read only when cov_opt is non-zero.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsResult {
	private List<Ins> inss;

	public InsResult() {
		inss = new ArrayList<Ins>();
	}

	public List<Ins> getInss() {
		return inss;
	}

	public void setInss(List<Ins> inss) {
		this.inss = inss;
	}

	public static InsResult parse(String jsonString) throws IOException,
			AppException {
		// There is no guard for empty input or the text null here. An empty or malformed string
		// fails in the JSONArray constructor and goes to the catch.
		try {
			InsResult insResult = new InsResult();
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objArray = jsonArray.getJSONObject(i);
				Ins ins = new Ins();
				ins.setInsId(String.valueOf(objArray.get("ins_id")));
				ins.setName(String.valueOf(objArray.get("name")));
				ins.setIntro(String.valueOf(objArray.get("intro")));
				ins.setRecommond(StringUtils.toInt(objArray.get("recommond")));
				ins.setPriceL(StringUtils.toDouble(String.valueOf(objArray.get("price_l")), 0.0));
				ins.setPriceH(StringUtils.toDouble(String.valueOf(objArray.get("price_h")), 0.0));
				ins.setLogo(String.valueOf(objArray.get("logo")));
				ins.setHasAcc(StringUtils.toInt(objArray.get("has_acc")));
				// Any has_acc above zero preselects the add-on: 1 gives true, while 0 or a
				// negative value gives false.
				if (StringUtils.toInt(objArray.get("has_acc")) > 0) {
					ins.setSelectAcc(true);
				} else {
					ins.setSelectAcc(false);
				}
				ins.setCovOpt(StringUtils.toInt(objArray.get("cov_opt")));
				ins.setFatherId(objArray.getString("father_id"));
				ins.setDetails(objArray.getString("details"));
				// isNull is true both for a missing key and for a JSON null, so either case stores
				// "" instead of null.
				if (objArray.isNull("acc_detail")) {
					ins.setAcc_detail("");
				} else {
					ins.setAcc_detail(objArray.getString("acc_detail"));
				}
				// When cov_opt is non-zero, cov must be present as an array, or the parse fails.
				if (ins.getCovOpt()!=0) {
					JSONArray jsonArray2 = objArray.getJSONArray("cov");
					List<CovModel> covModel = new ArrayList<CovModel>();
					for (int k = 0; k < jsonArray2.length(); k++) {
						JSONObject objArray2 = jsonArray2.getJSONObject(k);
						CovModel temp = new CovModel();
						temp.setSelected(false);
						temp.setCov(String.valueOf(objArray2.get("cov")));
						temp.setCov_value(String.valueOf(objArray2.get("cov_value")));
						covModel.add(temp);
					}
					ins.setCovModel(covModel);
				}
				insResult.getInss().add(ins);
			}
			return insResult;
		} catch (Exception e) {
			throw AppException.xml(e);
		}
	}

}
