/* Stand-in for the Sina Weibo SDK (not served by any registry): the members this app calls. It authorizes locally and talks to no network. */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.WeiboAuthListener;

/** Authorizes at once: the token and uid are made from the app key it was given. */
public class SsoHandler {
	private final Activity activity;
	private final String appKey;

	public SsoHandler(Activity activity, String appKey) {
		this.activity = activity;
		this.appKey = appKey;
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", appKey + "." + activity.getPackageName());
		values.putString("expires_in", "86400");
		values.putString("uid", String.valueOf(Math.abs(activity.getPackageName().hashCode())));
		listener.onComplete(values);
	}

	/**
	 * Empty; the Weibo SDK finishes sign-in from this result, but authorize here has already
	 * answered.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
