package com.garvolix.insurance.bean;

public class ServiceInfo {
	private String companyId;
	private String name;
	private int form;
	private String value;
	private String description;
	private String recommond;
	private String simply;
	private String simly;
	private String intro;
	private boolean checked;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getForm() {
		return form;
	}

	public void setForm(int form) {
		this.form = form;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRecommond() {
		return recommond;
	}

	public void setRecommond(String recommond) {
		this.recommond = recommond;
	}

	public String getSimply() {
		return simply;
	}

	public void setSimply(String simply) {
		this.simply = simply;
	}

	public void setSimly(String simly) {
		this.simly = simly;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
