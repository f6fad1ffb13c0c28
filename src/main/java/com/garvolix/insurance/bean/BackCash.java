/*
 * A BackCash record with many fields. It holds the total and part amounts, the account type,
 * number and holder, and the is_rec and is_ge flags with their amounts. It also holds
 * sharing_name, the member's name, sex, mobile and car details, and the list of BackDuty entries.
 * Most amounts are strings rather than numbers, so any arithmetic needs a parse first.
 */
package com.garvolix.insurance.bean;

import java.util.ArrayList;

public class BackCash {
	/**
	 * An int, unlike part_amount, rec_amount and ge_amount, which are strings.
	 */
	private int total;
	private String part_amount;
	/**
	 * Has a setter but no getter.
	 */
	private String account_type_id;
	private String account_type;
	private String account;
	private String account_name;
	/**
	 * is_rec and is_ge are ints, not booleans.
	 */
	private int is_rec;
	private String sharing_name;
	private String rec_amount;
	private int is_ge;
	private String ge_amount;
	private String name;
	private String sex;
	private String mobile;
	private String car_num;
	private String car_ins;
	/**
	 * Null until setIns is called; the setter stores the list passed in.
	 */
	private ArrayList<BackDuty> ins;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getPart_amount() {
		return part_amount;
	}

	public void setPart_amount(String part_amount) {
		this.part_amount = part_amount;
	}

	public void setAccount_type_id(String account_type_id) {
		this.account_type_id = account_type_id;
	}

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount_name() {
		return account_name;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	public int getIs_rec() {
		return is_rec;
	}

	public void setIs_rec(int is_rec) {
		this.is_rec = is_rec;
	}

	public String getSharing_name() {
		return sharing_name;
	}

	public void setSharing_name(String sharing_name) {
		this.sharing_name = sharing_name;
	}

	public String getRec_amount() {
		return rec_amount;
	}

	public void setRec_amount(String rec_amount) {
		this.rec_amount = rec_amount;
	}

	public int getIs_ge() {
		return is_ge;
	}

	public void setIs_ge(int is_ge) {
		this.is_ge = is_ge;
	}

	public String getGe_amount() {
		return ge_amount;
	}

	public void setGe_amount(String ge_amount) {
		this.ge_amount = ge_amount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCar_num() {
		return car_num;
	}

	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}

	public String getCar_ins() {
		return car_ins;
	}

	public void setCar_ins(String car_ins) {
		this.car_ins = car_ins;
	}

	public ArrayList<BackDuty> getIns() {
		return ins;
	}

	public void setIns(ArrayList<BackDuty> ins) {
		this.ins = ins;
	}
}
