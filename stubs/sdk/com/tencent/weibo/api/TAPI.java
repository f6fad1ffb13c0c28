/* Stand-in for the Tencent Weibo / Open SDK (not served by any registry): the members this app calls. It authorizes locally and talks to no network. */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

/** Posting a tweet: answers as the service does, errcode 0 with a token, 3 without one. */
public class TAPI {
	public String add(OAuthV2 oAuth, String format, String content, String clientip) {
		int errcode = oAuth == null || oAuth.getAccessToken() == null || oAuth.getAccessToken().isEmpty() ? 3 : 0;
		return "{\"ret\":" + (errcode == 0 ? 0 : 3) + ",\"errcode\":" + errcode + "}";
	}
}
