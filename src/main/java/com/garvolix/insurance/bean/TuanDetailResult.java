/*
 * Turns a JSON array string into a TuanDetailResult that holds a single TuanDetail. parse walks
 * the array and builds a TuanDetail for each object, reading optional keys behind has checks and
 * required keys without them. It filters the nested feature, award, service and proc entries, then
 * stores each finished object into the result in turn. Any failure during the walk is rethrown
 * through AppException.xml.
 */
package com.garvolix.insurance.bean;

import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.common.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TuanDetailResult {
	/**
	 * Starts as an empty TuanDetail, and that is what callers get when parse receives the empty
	 * array "[]".
	 */
	private TuanDetail tuanDetail = new TuanDetail();

	public TuanDetail getTuanDetail() {
		return tuanDetail;
	}

	public void setTuanDetail(TuanDetail tuanDetail) {
		this.tuanDetail = tuanDetail;
	}

	public static TuanDetailResult parse(String json) throws IOException,
			AppException {
		// Stays null, and is returned as null, when json is null, empty per StringUtils.isEmpty,
		// or the text "null" in any letter case.
		TuanDetailResult tuandetailResult = null;
		if (null != json && !StringUtils.isEmpty(json)
				&& !"null".equalsIgnoreCase(json)) {
			tuandetailResult = new TuanDetailResult();
			try {
				JSONArray array = new JSONArray(json);
				JSONObject obj = null;
				// Each element overwrites the held TuanDetail through setTuanDetail, so with two
				// elements only the second one's data is returned.
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);
					TuanDetail tuanDetail = new TuanDetail();
					if (obj.has("tuan_id"))
						tuanDetail.setTuan_id(obj.getString("tuan_id"));
					if (obj.has("name"))
						tuanDetail.setName(obj.getString("name"));
					if (obj.has("starttime"))
						tuanDetail.setStarttime(obj.getString("starttime"));
					if (obj.has("endtime"))
						tuanDetail.setEndtime(obj.getString("endtime"));
					if (obj.has("pic_s"))
						tuanDetail.setPic_s(obj.getString("pic_s"));
					if (obj.has("quotas"))
						tuanDetail.setQuotas(obj.getString("quotas"));
					if (obj.has("state"))
						tuanDetail.setState(obj.getString("state"));
					if (obj.has("model"))
						tuanDetail.setModel(obj.getString("model"));
					if (obj.has("pic_l"))
						tuanDetail.setPic_l(obj.getString("pic_l"));
					if (obj.has("slogan"))
						tuanDetail.setSlogan(obj.getString("slogan"));
					if (obj.has("logo"))
						tuanDetail.setLogo(obj.getString("logo"));
					if (obj.has("participated"))
						tuanDetail.setParticipated(obj.getString("participated"));
					if (obj.has("feature")) {
						ArrayList<TuanDetailModel> features = new ArrayList<TuanDetailModel>();
						JSONArray featureJSONArray = obj
								.getJSONArray("feature");
						JSONObject featureobj = null;
						for (int j = 0; j < featureJSONArray.length(); j++) {
							featureobj = featureJSONArray.getJSONObject(j);
							TuanDetailModel tuanDetailModel = new TuanDetailModel();
							if (featureobj.has("icon"))
								tuanDetailModel.setIcon(featureobj
										.getString("icon"));
							if (featureobj.has("name"))
								tuanDetailModel.setName(featureobj
										.getString("name"));
							if (featureobj.has("descp"))
								tuanDetailModel.setDescp(featureobj
										.getString("descp"));
							// A feature entry is kept only when its descp is non-empty and not the
							// literal text "null"; icon and name may be absent. For example,
							// {"icon":"a","name":"b"} is dropped and {"descp":"c"} is kept.
							String desc = tuanDetailModel.getDescp();
							if (!StringUtils.isEmpty(desc)&&!"null".equals(desc))
								features.add(tuanDetailModel);
						}
						tuanDetail.setFeature(features);
					}
					if (obj.has("award")) {
						ArrayList<String> awards = new ArrayList<String>();
						JSONArray awardJSONArray = obj.getJSONArray("award");
						for (int j = 0; j < awardJSONArray.length(); j++) {
							String awardStr = awardJSONArray.getString(j);
							// Empty strings and the text "null" are skipped, so ["x","","null"]
							// yields a list of one.
							if (!StringUtils.isEmpty(awardStr)&&!"null".equals(awardStr))
								awards.add(awardStr);
						}
						tuanDetail.setAward(awards);
					}
					if (obj.has("service")) {
						ArrayList<TuanDetailModel> tuanDetailModels = new ArrayList<TuanDetailModel>();
						JSONArray featureJSONArray = obj
								.getJSONArray("service");
						JSONObject featureobj = null;
						for (int j = 0; j < featureJSONArray.length(); j++) {
							featureobj = featureJSONArray.getJSONObject(j);
							TuanDetailModel tuanDetailModel = new TuanDetailModel();
							if (featureobj.has("icon"))
								tuanDetailModel.setIcon(featureobj
										.getString("icon"));
							if (featureobj.has("name"))
								tuanDetailModel.setName(featureobj
										.getString("name"));
							if (featureobj.has("descp"))
								tuanDetailModel.setDescp(featureobj
										.getString("descp"));
							// Service entries need both name and descp to be non-empty and not
							// "null". An entry with only descp, which the feature rule would keep,
							// is dropped here.
							String name = tuanDetailModel.getName();
							String desc = tuanDetailModel.getDescp();
							if (!StringUtils.isEmpty(name)&&!"null".equals(name)
									&& !StringUtils.isEmpty(desc)&&!"null".equals(desc)) {
								tuanDetailModels.add(tuanDetailModel);
							}
						}
						tuanDetail.setService(tuanDetailModels);
					}
					// Unlike the keys above, activitytime and carins_explaination are read without
					// a has check. An object missing either one makes org.json's getString throw,
					// and the whole parse fails.
					tuanDetail.setActivitytime(obj.getString("activitytime"));
					tuanDetail.setCarins_explaination(obj
							.getString("carins_explaination"));
					if (obj.has("proc")) {
						ArrayList<TuanDetailModel> tuanDetailModels = new ArrayList<TuanDetailModel>();
						JSONArray featureJSONArray = obj.getJSONArray("proc");
						JSONObject featureobj = null;
						for (int j = 0; j < featureJSONArray.length(); j++) {
							featureobj = featureJSONArray.getJSONObject(j);
							TuanDetailModel tuanDetailModel = new TuanDetailModel();
							if (featureobj.has("icon"))
								tuanDetailModel.setIcon(featureobj
										.getString("icon"));
							if (featureobj.has("name"))
								tuanDetailModel.setName(featureobj
										.getString("name"));
							if (featureobj.has("descp"))
								tuanDetailModel.setDescp(featureobj
										.getString("descp"));
							// Same rule as for service: both name and descp must be present,
							// non-empty and not "null".
							String name = tuanDetailModel.getName();
							String desc = tuanDetailModel.getDescp();
							if (!StringUtils.isEmpty(name)&&!"null".equals(name)
									&& !StringUtils.isEmpty(desc)&&!"null".equals(desc)) {
								tuanDetailModels.add(tuanDetailModel);
							}
						}
						tuanDetail.setProc(tuanDetailModels);
					}
					// activity_description, sharing_award and is_participated are also required. A
					// missing key, or an is_participated value that org.json cannot read as an
					// int, aborts the parse.
					tuanDetail.setActivity_description(obj
							.getString("activity_description"));
					tuanDetail.setSharing_award(obj.getString("sharing_award"));
					tuanDetail.setIs_participated(obj.getInt("is_participated"));
					tuandetailResult.setTuanDetail(tuanDetail);
				}
			} catch (Exception e) {
				// Every exception, including JSON syntax errors and the missing-key errors above,
				// reaches the caller wrapped by AppException.xml, and no partial result is
				// returned.
				throw AppException.xml(e);
			}
		}
		return tuandetailResult;
	}
}
