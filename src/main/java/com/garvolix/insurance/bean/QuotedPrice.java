package com.garvolix.insurance.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuotedPrice implements Serializable {
	private int companyId;
	private String companyName;
	private String companyLogo;
	private String onSale;
	private double price;
	private double overall;
	private int recommond;
	private int tuan;
	private List<InsOption> insOptions = new ArrayList<InsOption>();
	private CompanyInfoResult companyInfoResult;
	private boolean hasChecked;
	private boolean showDetail;
	private int indexPriceAsc;

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyLogo() {
		return companyLogo;
	}

	public void setCompanyLogo(String companyLogo) {
		this.companyLogo = companyLogo;
	}

	public String getOnSale() {
		return onSale;
	}

	public void setOnSale(String onSale) {
		this.onSale = onSale;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getOverall() {
		return overall;
	}

	public void setOverall(double overall) {
		this.overall = overall;
	}

	public int getRecommond() {
		return recommond;
	}

	public void setRecommond(int recommond) {
		this.recommond = recommond;
	}

	public int getTuan() {
		return tuan;
	}

	public void setTuan(int tuan) {
		this.tuan = tuan;
	}

	public List<InsOption> getInsOptions() {
		return insOptions;
	}

	public void setInsOptions(List<InsOption> insOptions) {
		this.insOptions = insOptions;
	}

	public CompanyInfoResult getCompanyInfoResult() {
		return companyInfoResult;
	}

	public void setCompanyInfoResult(CompanyInfoResult companyInfoResult) {
		this.companyInfoResult = companyInfoResult;
	}

	public boolean isHasChecked() {
		return hasChecked;
	}

	public void setHasChecked(boolean hasChecked) {
		this.hasChecked = hasChecked;
	}

	public boolean isShowDetail() {
		return showDetail;
	}

	public void setShowDetail(boolean showDetail) {
		this.showDetail = showDetail;
	}

	public int getIndexPriceAsc() {
		return indexPriceAsc;
	}

	public void setIndexPriceAsc(int indexPriceAsc) {
		this.indexPriceAsc = indexPriceAsc;
	}
}
