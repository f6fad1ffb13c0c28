package com.garvolix.insurance.bean;

import java.io.Serializable;

public class TuanDetailModel implements Serializable {
	private String icon;
	private String name;
	private String descp;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescp() {
		return descp;
	}

	public void setDescp(String descp) {
		this.descp = descp;
	}
}
