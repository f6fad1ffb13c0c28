/*
 * Serializable holder for one entry of the "ins" array built by BackCashResult.parse. It has four
 * string fields set directly from the JSON, with no validation.
 */
package com.garvolix.insurance.bean;

import java.io.Serializable;

public class BackDuty implements Serializable{

	/**
	 * Fixed value keeps serialized instances readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String ins_name;
	private String simply;
	private String cov_opt;
	private String coverage;

	public String getIns_name() {
		return ins_name;
	}
	public void setIns_name(String ins_name) {
		this.ins_name = ins_name;
	}
	public String getSimply() {
		return simply;
	}
	public void setSimply(String simply) {
		this.simply = simply;
	}
	public String getCov_opt() {
		return cov_opt;
	}
	public void setCov_opt(String cov_opt) {
		this.cov_opt = cov_opt;
	}
	public String getCoverage() {
		return coverage;
	}
	public void setCoverage(String coverage) {
		this.coverage = coverage;
	}
}
