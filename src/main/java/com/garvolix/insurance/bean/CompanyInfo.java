/*
 * Serializable holder for one company record filled by CompanyInfoResult.parse. It holds three
 * text fields, five double values and a partner flag, all set directly through setters with no
 * checks.
 */
package com.garvolix.insurance.bean;

import java.io.Serializable;

public class CompanyInfo implements Serializable{
	/**
	 * Derived in parse from an integer: zero gives false and any other value gives true.
	 */
	private boolean is_partner;
	private String introduction;
	private String sale;
	/**
	 * Filled with String.valueOf of the JSON value, so a JSON null arrives as the text "null"
	 * rather than a Java null.
	 */
	private String line;
	/**
	 * The five doubles stay 0.0 unless parse sets them, and parse passes 0.0 as the fallback for
	 * unconvertible text.
	 */
	private double buying;
	private double claims;
	private double valueAdded;
	private double renewal;
	private double overall;
	public boolean getIs_partner() {
		return is_partner;
	}
	public void setIs_partner(boolean is_partner) {
		this.is_partner = is_partner;
	}
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getSale() {
		return sale;
	}
	public void setSale(String sale) {
		this.sale = sale;
	}
	public double getBuying() {
		return buying;
	}
	public void setBuying(double buying) {
		this.buying = buying;
	}
	public double getClaims() {
		return claims;
	}
	public void setClaims(double claims) {
		this.claims = claims;
	}
	public double getValueAdded() {
		return valueAdded;
	}
	public void setValueAdded(double valueAdded) {
		this.valueAdded = valueAdded;
	}
	public double getRenewal() {
		return renewal;
	}
	public void setRenewal(double renewal) {
		this.renewal = renewal;
	}
	public double getOverall() {
		return overall;
	}
	public void setOverall(double overall) {
		this.overall = overall;
	}
	
}
