/*
 * Plain holder for one insurance type's detail text, two icons with their descriptions, and an
 * optional add-on description, all filled by InsDetailResult.parse. Every successful parse sets
 * the first five fields, while accDetail stays null when the JSON has no acc_detail key.
 */
package com.garvolix.insurance.bean;

public class InsDetail {
	private String details; // 险种简化描述
	private String icon1; // 图标1
	private String icon1Des; // 图标1描述
	private String icon2; // 图标2
	private String icon2Des; // 图标2描述
	private String accDetail;//附加险描述
	
	
	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getIcon1() {
		return icon1;
	}

	public void setIcon1(String icon1) {
		this.icon1 = icon1;
	}

	public String getIcon1Des() {
		return icon1Des;
	}

	public void setIcon1Des(String icon1Des) {
		this.icon1Des = icon1Des;
	}

	public String getIcon2() {
		return icon2;
	}

	public void setIcon2(String icon2) {
		this.icon2 = icon2;
	}

	public String getIcon2Des() {
		return icon2Des;
	}

	public void setIcon2Des(String icon2Des) {
		this.icon2Des = icon2Des;
	}

	public String getAccDetail() {
		return accDetail;
	}

	public void setAccDetail(String accDetail) {
		this.accDetail = accDetail;
	}
	
	
}
