/* Stand-in for the Sina Weibo SDK (not served by any registry): the members this app calls. It authorizes locally and talks to no network. */
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private String token = "";
	private String uid = "";
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	/** expiresIn is seconds from now. */
	public Oauth2AccessToken(String token, String expiresIn, String uid) {
		this.token = token == null ? "" : token;
		this.uid = uid == null ? "" : uid;
		try {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresTime = 0;
		}
	}

	public boolean isSessionValid() {
		return token.length() > 0 && expiresTime > System.currentTimeMillis();
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
