/* Stand-in for the Tencent Weibo / Open SDK (not served by any registry): the members this app calls. It authorizes locally and talks to no network. */
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

/** The client's credentials and, once authorized, its token. Status 0 is authorized. */
public class OAuthV2 implements Serializable {
	private final String clientId;
	private int status = 1;
	private String accessToken;
	private String expiresIn;
	private String openid;

	public OAuthV2(String clientId) {
		this.clientId = clientId;
	}

	public String getClientId() {
		return clientId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
