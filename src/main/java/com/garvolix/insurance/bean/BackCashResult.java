/*
 * Parses one JSON object into a BackCashResult wrapping a single BackCash. Almost every key is
 * optional and copied only when present and non-empty. The nested "ins" array is expanded into a
 * list of BackDuty entries. Empty or literal "null" input returns null, and any JSON error becomes
 * AppException.xml with no partial result.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackCashResult {
	/**
	 * Holds an empty BackCash until parse replaces it with the populated one.
	 */
	private BackCash backCash = new BackCash();

	public BackCash getBackCash() {
		return backCash;
	}

	public void setBackCash(BackCash backCash) {
		this.backCash = backCash;
	}
	public static BackCashResult parse(String jsonString) throws IOException,
	AppException {
		BackCashResult backCashResult = null;
		if (StringUtils.isEmpty(jsonString) || "null".equalsIgnoreCase(jsonString)) {
			backCashResult = null;
		} else {
			backCashResult = new BackCashResult();

			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				BackCash backCash = new BackCash();
				// total, is_rec and is_ge are read with getInt, so a present but non-numeric value
				// aborts the whole parse.
				if (jsonObject.has("total")) {
					backCash.setTotal(jsonObject.getInt("total"));
				}
				if (jsonObject.has("part_amount")) {
					// The empty branch skips the setter. For part_amount, account_type_id,
					// account_type and account, both an empty value and the exact string "null"
					// leave the field unset.
					if (StringUtils.isEmpty(jsonObject.getString("part_amount")) || "null".equals(jsonObject.getString("part_amount"))) {
						
					}else{
						backCash.setPart_amount(jsonObject.getString("part_amount"));
					}
				}
				if (jsonObject.has("account_type_id")) {
					if (StringUtils.isEmpty(jsonObject.getString("account_type_id")) || "null".equals(jsonObject.getString("account_type_id"))) {
						
					}else{
						backCash.setAccount_type_id(jsonObject.getString("account_type_id"));
					}
				}
				if (jsonObject.has("account_type")) {
					if (StringUtils.isEmpty(jsonObject.getString("account_type")) || "null".equals(jsonObject.getString("account_type"))) {
						
					}else{
						backCash.setAccount_type(jsonObject.getString("account_type"));
					}
				}
				if (jsonObject.has("account")) {
					if (StringUtils.isEmpty(jsonObject.getString("account")) || "null".equals(jsonObject.getString("account"))) {
						
					}else{
						backCash.setAccount(jsonObject.getString("account"));
					}
				}
				// From account_name onward only emptiness is checked, so a value of "null" is
				// stored as that literal text.
				if (jsonObject.has("account_name")) {
					if (StringUtils.isEmpty(jsonObject.getString("account_name"))) {
						
					}else{
						backCash.setAccount_name(jsonObject.getString("account_name"));
					}
				}
				if (jsonObject.has("is_rec")) {
					backCash.setIs_rec(jsonObject.getInt("is_rec"));
				}
				if (jsonObject.has("sharing_name")) {
					if (StringUtils.isEmpty(jsonObject.getString("sharing_name"))) {
						
					}else{
						backCash.setSharing_name(jsonObject.getString("sharing_name"));
					}
				}
				if (jsonObject.has("rec_amount")) {
					if (StringUtils.isEmpty(jsonObject.getString("rec_amount"))) {
						
					}else{
						backCash.setRec_amount(jsonObject.getString("rec_amount"));
					}
				}
				if (jsonObject.has("is_ge")) {
					backCash.setIs_ge(jsonObject.getInt("is_ge"));
				}
				if (jsonObject.has("ge_amount")) {
					if (StringUtils.isEmpty(jsonObject.getString("ge_amount"))) {
						
					}else{
						backCash.setGe_amount(jsonObject.getString("ge_amount"));
					}
				}
				if (jsonObject.has("name")) {
					if (StringUtils.isEmpty(jsonObject.getString("name"))) {
						
					}else{
						backCash.setName(jsonObject.getString("name"));
					}
				}
				if (jsonObject.has("sex")) {
					if (StringUtils.isEmpty(jsonObject.getString("sex"))) {
						
					}else{
						backCash.setSex(jsonObject.getString("sex"));
					}
				}
				if (jsonObject.has("mobile")) {
					if (StringUtils.isEmpty(jsonObject.getString("mobile"))) {
						
					}else{
						backCash.setMobile(jsonObject.getString("mobile"));
					}
				}
				if (jsonObject.has("car_num")) {
					if (StringUtils.isEmpty(jsonObject.getString("car_num"))) {
						
					}else{
						backCash.setCar_num(jsonObject.getString("car_num"));
					}
				}
				if (jsonObject.has("car_ins")) {
					if (StringUtils.isEmpty(jsonObject.getString("car_ins"))) {
						
					}else{
						backCash.setCar_ins(jsonObject.getString("car_ins"));
					}
				}
				// The list is always attached, even when "ins" is absent or empty, so getIns sees
				// an empty list rather than null.
				ArrayList<BackDuty> backDuties = new ArrayList<BackDuty>();
				if (jsonObject.has("ins")) {
					if (!StringUtils.isEmpty(jsonObject.getString("ins"))) {
						// The ins value is fetched as a string and parsed again as a JSON array.
						JSONArray array = new JSONArray( jsonObject.getString("ins"));
						for (int i = 0; i < array.length(); i++) {
							// Each ins element must contain ins_name, simply, cov_opt and
							// coverage. A single missing key fails the entire parse.
							JSONObject json = array.getJSONObject(i);
							BackDuty backDuty = new BackDuty();
							backDuty.setIns_name(json.getString("ins_name"));
							backDuty.setSimply(json.getString("simply"));
							backDuty.setCov_opt(json.getString("cov_opt"));
							backDuty.setCoverage(json.getString("coverage"));
							backDuties.add(backDuty);
						}
					}
				}
				backCash.setIns(backDuties);
				backCashResult.setBackCash(backCash);
			} catch (Exception e) {
				throw AppException.xml(e);
			}
		}
		return backCashResult;
	}
}
