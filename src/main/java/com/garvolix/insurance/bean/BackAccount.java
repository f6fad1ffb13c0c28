/*
 * An account number paired with the account holder's name.
 */
package com.garvolix.insurance.bean;

public class BackAccount {
	private String account;
	private String account_name;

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
}
