/* Stand-in for the Sina Weibo SDK (not served by any registry): the members this app calls. It authorizes locally and talks to no network. */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

/** Posting a status: with a valid token it reports success to the listener. */
public class StatusesAPI {
	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void update(String content, RequestListener listener) {
		if (listener == null) {
			return;
		}
		if (token == null || !token.isSessionValid()) {
			listener.onError(new WeiboException("invalid token"));
		} else {
			listener.onComplete("{\"text\":" + org.json.JSONObject.quote(content) + "}");
		}
	}
}
