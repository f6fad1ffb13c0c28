/* Stand-in for the Tencent Weibo / Open SDK (not served by any registry): the members this app calls. It authorizes locally and talks to no network. */
package com.tencent.weibo.beans;

public class TencentOauth2AccessToken {
	private final String token;
	private final String openid;
	private long expiresTime;

	/** expiresIn is seconds from now. */
	public TencentOauth2AccessToken(String token, String expiresIn, String openid) {
		this.token = token == null ? "" : token;
		this.openid = openid == null ? "" : openid;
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

	public String getmOpenid() {
		return openid;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
