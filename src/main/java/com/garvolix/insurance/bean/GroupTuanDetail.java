/*
 * Serializable holder for the six text fields of a group-buy detail. GroupTuanDetailResult.parse
 * fills each field only when the JSON has a non-empty value for the matching key, so any field may
 * stay null.
 */
package com.garvolix.insurance.bean;

import java.io.Serializable;

public class GroupTuanDetail implements Serializable {
	/**
	 * Fixed version id, so serialized instances keep the same id when the class changes.
	 */
	private static final long serialVersionUID = 1L;
	private String introduction; // 简介
	private String buying; // 购买理由
	private String claims; // 10大理赔
	private String value_added;//增值服务
	private String renewal;//再续优惠
	private String overall;//总价格

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getBuying() {
		return buying;
	}

	public void setBuying(String buying) {
		this.buying = buying;
	}

	public String getClaims() {
		return claims;
	}

	public void setClaims(String claims) {
		this.claims = claims;
	}

	public String getValue_added() {
		return value_added;
	}

	public void setValue_added(String value_added) {
		this.value_added = value_added;
	}

	public String getRenewal() {
		return renewal;
	}

	public void setRenewal(String renewal) {
		this.renewal = renewal;
	}

	public String getOverall() {
		return overall;
	}

	public void setOverall(String overall) {
		this.overall = overall;
	}


}
