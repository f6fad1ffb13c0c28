/*
 * Serializable summary of one list entry, filled by TuanListResult.parse. tuan_id and state are
 * ints stored as given. Every String setter stores "" in place of an argument that
 * StringUtils.isEmpty reports empty. feature has no initializer, so it stays null for objects
 * whose JSON lacked the "feature" key.
 */
package com.garvolix.insurance.bean;

import com.garvolix.insurance.common.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class TuanList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An int here, unlike the String tuan_id in TuanDetail and UserJoinTuan, so it stays 0 when
	 * the key is absent.
	 */
	private int tuan_id;
	private String name;
	private String starttime;
	private String endtime;
	private String pic_s;
	private String quotas;
	private String participated;
	private int state;

	/**
	 * Null until setFeature is called, so callers must check it before iterating.
	 */
	private ArrayList<String> feature;

	public int getTuan_id() {
		return tuan_id;
	}

	public void setTuan_id(int tuan_id) {
		this.tuan_id = tuan_id;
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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public ArrayList<String> getFeature() {
		return feature;
	}

	/**
	 * Stores the caller's list object itself rather than a copy.
	 */
	public void setFeature(ArrayList<String> feature) {
		this.feature = feature;
	}
}
