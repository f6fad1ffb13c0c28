package com.garvolix.insurance.bean;

public class UserInfo {
	private String name;
	private String city;
	private String driverLicence;
	private String idcard;
	private String perAnnualInc;
	private String famAnnualInc;
	private String versionId;
	private String versionName;
	private String buyingPrice;
	private String buyingTime;
	private String engineNum;
	private String frameNum;
	private String insComId;
	private String insComName;
	private String ipNum;
	private String edThis;

	public void setName(String name) {
		this.name = name;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDriverLicence(String driverLicence) {
		this.driverLicence = driverLicence;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public void setPerAnnualInc(String perAnnualInc) {
		this.perAnnualInc = perAnnualInc;
	}

	public void setFamAnnualInc(String famAnnualInc) {
		this.famAnnualInc = famAnnualInc;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setBuyingPrice(String buyingPrice) {
		this.buyingPrice = buyingPrice;
	}

	public void setBuyingTime(String buyingTime) {
		this.buyingTime = buyingTime;
	}

	public void setEngineNum(String engineNum) {
		this.engineNum = engineNum;
	}

	public void setFrameNum(String frameNum) {
		this.frameNum = frameNum;
	}

	public void setInsComId(String insComId) {
		this.insComId = insComId;
	}

	public void setInsComName(String insComName) {
		this.insComName = insComName;
	}

	public void setIpNum(String ipNum) {
		this.ipNum = ipNum;
	}

	public void setEdThis(String edThis) {
		this.edThis = edThis;
	}
}
