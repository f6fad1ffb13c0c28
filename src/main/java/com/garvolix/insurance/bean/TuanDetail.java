/*
 * Serializable holder for one detailed entry, filled by TuanDetailResult.parse from a JSON object
 * whose keys match the field names. Every String setter applies the same rule: when
 * StringUtils.isEmpty reports the argument empty, the field is set to "" instead of to the
 * argument. A field whose setter is never called keeps the Java default of null. The four lists
 * start as empty ArrayLists, and is_participated starts at 0.
 */
package com.garvolix.insurance.bean;

import com.garvolix.insurance.common.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class TuanDetail implements Serializable {

	/**
	 * Fixed serial version; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String tuan_id;
	private String name;
	private String starttime;
	private String endtime;
	private String pic_s;
	private String quotas;
	private String state;
	private String model;
	private String pic_l;
	private String logo;
	private String slogan;
	private String participated;

	private String activitytime;
	private String carins_explaination;
	private String activity_description;
	private String sharing_award;
	/**
	 * Stored as given with no normalization; parse fills it from getInt on "is_participated".
	 */
	private int is_participated;

	/**
	 * The lists start empty rather than null, so callers can iterate them even when the JSON
	 * lacked the matching key. The parser replaces each one with a list it has already filtered of
	 * incomplete entries.
	 */
	private ArrayList<TuanDetailModel> feature = new ArrayList<TuanDetailModel>();
	private ArrayList<String> award = new ArrayList<String>();
	private ArrayList<TuanDetailModel> service = new ArrayList<TuanDetailModel>();
	private ArrayList<TuanDetailModel> proc = new ArrayList<TuanDetailModel>();

	public String getTuan_id() {
		return tuan_id;
	}

	/**
	 * An argument that StringUtils.isEmpty calls empty becomes "", and anything else is stored
	 * unchanged; the other String setters below follow this same pattern.
	 */
	public void setTuan_id(String tuan_id) {
		if (!StringUtils.isEmpty(tuan_id)) {
			this.tuan_id = tuan_id;
		} else {
			this.tuan_id = "";
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (!StringUtils.isEmpty(name)) {
			this.name = name;
		} else {
			this.name = "";
		}
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		if (!StringUtils.isEmpty(starttime)) {
			this.starttime = starttime;
		} else {
			this.starttime = "";
		}
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		if (!StringUtils.isEmpty(endtime)) {
			this.endtime = endtime;
		} else {
			this.endtime = "";
		}
	}

	public String getPic_s() {
		return pic_s;
	}

	public void setPic_s(String pic_s) {
		if (!StringUtils.isEmpty(pic_s)) {
			this.pic_s = pic_s;
		} else {
			this.pic_s = "";
		}
	}

	public String getQuotas() {
		return quotas;
	}

	public void setQuotas(String quotas) {
		if (!StringUtils.isEmpty(quotas)) {
			this.quotas = quotas;
		} else {
			this.quotas = "";
		}
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		if (!StringUtils.isEmpty(state)) {
			this.state = state;
		} else {
			this.state = "";
		}
	}

	public int getIs_participated() {
		return is_participated;
	}

	public void setIs_participated(int is_participated) {
		this.is_participated = is_participated;
	}

	public String getParticipated() {
		return participated;
	}

	public void setParticipated(String participated) {
		if (!StringUtils.isEmpty(participated)) {
			this.participated = participated;
		} else {
			this.participated = "";
		}
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		if (!StringUtils.isEmpty(model)) {
			this.model = model;
		} else {
			this.model = "";
		}
	}

	public String getPic_l() {
		return pic_l;
	}

	public void setPic_l(String pic_l) {
		if (!StringUtils.isEmpty(pic_l)) {
			this.pic_l = pic_l;
		} else {
			this.pic_l = "";
		}
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		if (!StringUtils.isEmpty(logo)) {
			this.logo = logo;
		} else {
			this.logo = "";
		}
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		if (!StringUtils.isEmpty(slogan)) {
			this.slogan = slogan;
		} else {
			this.slogan = "";
		}
	}

	public String getActivitytime() {
		return activitytime;
	}

	public void setActivitytime(String activitytime) {
		if (!StringUtils.isEmpty(activitytime)) {
			this.activitytime = activitytime;
		} else {
			this.activitytime = "";
		}
	}

	public String getCarins_explaination() {
		return carins_explaination;
	}

	public void setCarins_explaination(String carins_explaination) {
		if (!StringUtils.isEmpty(carins_explaination)) {
			this.carins_explaination = carins_explaination;
		} else {
			this.carins_explaination = "";
		}
	}

	public String getActivity_description() {
		return activity_description;
	}

	public void setActivity_description(String activity_description) {
		if (!StringUtils.isEmpty(activity_description)) {
			this.activity_description = activity_description;
		} else {
			this.activity_description = "";
		}
	}

	public String getSharing_award() {
		return sharing_award;
	}

	public void setSharing_award(String sharing_award) {
		if (!StringUtils.isEmpty(sharing_award)) {
			this.sharing_award = sharing_award;
		} else {
			this.sharing_award = "";
		}
	}

	/**
	 * Returns the held list itself, not a copy, so adding to or removing from it changes this
	 * object.
	 */
	public ArrayList<TuanDetailModel> getFeature() {
		return feature;
	}

	/**
	 * Stores the caller's list object itself, so later changes to that list show through
	 * getFeature. Passing null replaces the empty default with null; the other list setters behave
	 * the same way.
	 */
	public void setFeature(ArrayList<TuanDetailModel> feature) {
		this.feature = feature;
	}

	public ArrayList<String> getAward() {
		return award;
	}

	public void setAward(ArrayList<String> award) {
		this.award = award;
	}

	public ArrayList<TuanDetailModel> getService() {
		return service;
	}

	public void setService(ArrayList<TuanDetailModel> service) {
		this.service = service;
	}

	public ArrayList<TuanDetailModel> getProc() {
		return proc;
	}

	public void setProc(ArrayList<TuanDetailModel> proc) {
		this.proc = proc;
	}

}
