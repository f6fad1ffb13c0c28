/*
 * A BackPath entry with an id and name; has_account_name is a string, not a boolean.
 */
package com.garvolix.insurance.bean;

public class BackPath {
	private String id;
	private String name;
	private String has_account_name;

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

	public String getHas_account_name() {
		return has_account_name;
	}

	public void setHas_account_name(String has_account_name) {
		this.has_account_name = has_account_name;
	}
}
