/*
 * A GroupTuanList entry, Serializable so it can travel in a Bundle. It holds id, name and logo;
 * quotas and participated as strings; the organizer; state and state_m; is_participated as an int;
 * and com_id.
 */
package com.garvolix.insurance.bean;

import java.io.Serializable;

public class GroupTuanList implements Serializable {
	private String id;
	private String name;
	private String logo;
	private String quotas;
	private String participated;
	private String organizer;
	private String state;
	private String state_m;
	/**
	 * An int flag, while quotas and participated are strings.
	 */
	private int is_participated;
	private String com_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getQuotas() {
		return quotas;
	}

	public void setQuotas(String quotas) {
		this.quotas = quotas;
	}

	public String getParticipated() {
		return participated;
	}

	public void setParticipated(String participated) {
		this.participated = participated;
	}

	public String getOrganizer() {
		return organizer;
	}

	public void setOrganizer(String organizer) {
		this.organizer = organizer;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState_m() {
		return state_m;
	}

	public void setState_m(String state_m) {
		this.state_m = state_m;
	}

	public int getIs_participated() {
		return is_participated;
	}

	public void setIs_participated(int is_participated) {
		this.is_participated = is_participated;
	}

	public String getCom_id() {
		return com_id;
	}

	public void setCom_id(String com_id) {
		this.com_id = com_id;
	}
}
