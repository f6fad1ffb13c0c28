/*
 * Serializable view model for one insurance type row. It holds the server fields set by
 * InsResult.parse plus state used only on screen. Coverage options live in covModel, which starts
 * as an empty list and is replaced by parse only when covOpt is non-zero. parse seeds selectAcc
 * from hasAcc, while isChecked, showDetail and tempCovId keep their defaults until other code sets
 * them.
 */
package com.garvolix.insurance.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 险种项
 **/
public class Ins implements Serializable {
	private String insId;
	private String name;
	private String intro;
	private int    recommond;
	private double priceL;
	private double priceH;
	private String logo;
	private int    hasAcc;
	private int    covOpt;
	private String fatherId;

	private String details;

	/**
	 * getCovModel returns this same list object, so a caller that toggles CovModel selection
	 * changes the state held in this row.
	 */
	private List<CovModel> covModel = new ArrayList<CovModel>();
	private String         acc_detail;

	public String getAcc_detail() {
		return acc_detail;
	}

	public boolean isSelectAcc() {
		return selectAcc;
	}

	public void setSelectAcc(boolean selectAcc) {
		this.selectAcc = selectAcc;
	}

	public void setAcc_detail(String acc_detail) {
		this.acc_detail = acc_detail;
	}

	private boolean selectAcc = false;

	private boolean isChecked   = false;
	private boolean showDetail  = false;
	/**
	 * Integer scratch value that defaults to 0; InsResult.parse does not set it.
	 */
	private int     tempCovId   = 0;

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isShowDetail() {
		return showDetail;
	}

	public void setShowDetail(boolean showDetail) {
		this.showDetail = showDetail;
	}

	public String getInsId() {
		return insId;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setInsId(String insId) {
		this.insId = insId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getRecommond() {
		return recommond;
	}

	public void setRecommond(int recommond) {
		this.recommond = recommond;
	}

	public double getPriceL() {
		return priceL;
	}

	public void setPriceL(double priceL) {
		this.priceL = priceL;
	}

	public double getPriceH() {
		return priceH;
	}

	public void setPriceH(double priceH) {
		this.priceH = priceH;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getHasAcc() {
		return hasAcc;
	}

	public void setHasAcc(int hasAcc) {
		this.hasAcc = hasAcc;
	}

	public int getCovOpt() {
		return covOpt;
	}

	public void setCovOpt(int covOpt) {
		this.covOpt = covOpt;
	}

	public String getFatherId() {
		return fatherId;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	public List<CovModel> getCovModel() {
		return covModel;
	}

	public int getTempCovId() {
		return tempCovId;
	}

	public void setTempCovId(int tempCovId) {
		this.tempCovId = tempCovId;
	}

	public void setCovModel(List<CovModel> covModel) {
		this.covModel = covModel;
	}

}
