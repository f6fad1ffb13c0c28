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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDriverLicence() {
		return driverLicence;
	}

	public void setDriverLicence(String driverLicence) {
		this.driverLicence = driverLicence;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getPerAnnualInc() {
		return perAnnualInc;
	}

	public void setPerAnnualInc(String perAnnualInc) {
		this.perAnnualInc = perAnnualInc;
	}

	public String getFamAnnualInc() {
		return famAnnualInc;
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

	public String getBuyingPrice() {
		return buyingPrice;
	}

	public void setBuyingPrice(String buyingPrice) {
		this.buyingPrice = buyingPrice;
	}

	public String getBuyingTime() {
		return buyingTime;
	}

	public void setBuyingTime(String buyingTime) {
		this.buyingTime = buyingTime;
	}

	public String getEngineNum() {
		return engineNum;
	}

	public void setEngineNum(String engineNum) {
		this.engineNum = engineNum;
	}

	public String getFrameNum() {
		return frameNum;
	}

	public void setFrameNum(String frameNum) {
		this.frameNum = frameNum;
	}

	public String getInsComId() {
		return insComId;
	}

	public void setInsComId(String insComId) {
		this.insComId = insComId;
	}

	public String getInsComName() {
		return insComName;
	}

	public void setInsComName(String insComName) {
		this.insComName = insComName;
	}

	public String getIpNum() {
		return ipNum;
	}

	public void setIpNum(String ipNum) {
		this.ipNum = ipNum;
	}

	public String getEdThis() {
		return edThis;
	}

	public void setEdThis(String edThis) {
		this.edThis = edThis;
	}
}
