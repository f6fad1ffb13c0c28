/*
 * Serializable record of one joined entry, with id, carno, logo, name, tuan_id and state all kept
 * as Strings. Each String setter stores "" in place of an argument that StringUtils.isEmpty
 * reports empty. A field whose setter is never called stays null.
 */
package com.garvolix.insurance.bean;

import com.garvolix.insurance.common.StringUtils;

import java.io.Serializable;

public class UserJoinTuan implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String carno;
	private String logo;
	private String name;
	private String tuan_id;
	private String state;

	/**
	 * Starts false and changes only through setDisplayDelete, with no normalization. It is not
	 * transient, so it is serialized along with the data fields.
	 */
	private boolean displayDelete=false;
	
	public boolean isDisplayDelete() {
		return displayDelete;
	}

	public void setDisplayDelete(boolean displayDelete) {
		this.displayDelete = displayDelete;
	}
	
	public String getTuan_id() {
		return tuan_id;
	}

	/**
	 * Same empty-to-"" rule as the other String setters in this class.
	 */
	public void setTuan_id(String tuan_id) {
		if (!StringUtils.isEmpty(tuan_id)) {
			this.tuan_id = tuan_id;
		} else {
			this.tuan_id = "";
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		if (!StringUtils.isEmpty(id)) {
			this.id = id;
		} else {
			this.id = "";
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

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		if (!StringUtils.isEmpty(carno)) {
			this.carno = carno;
		} else {
			this.carno = "";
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

}
