/*
 * A company with id, name, hotline and logo. It is Serializable so it can travel in a Bundle. show
 * starts false.
 */
package com.garvolix.insurance.bean;

import java.io.Serializable;

public class Corporation implements Serializable {
	private int id;
	private String company;
	private String hotline;
	private String logo;
	private boolean show;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getHotline() {
		return hotline;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
