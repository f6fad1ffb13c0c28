/*
 * A city with id, name and initias; AppContext holds the shared list of these.
 */
package com.garvolix.insurance.bean;

public class City {
	private int id;
	private String name;
	private String initias;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInitias() {
		return initias;
	}

	public void setInitias(String initias) {
		this.initias = initias;
	}
}
