package com.garvolix.insurance.common;

import android.app.Activity;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * Sina Weibo sign-in and sharing over the Weibo SDK.
 */
public class SinaWeiboHelper {

	private static final String APP_KEY = "crazycarinsurance";

	private static boolean initialized;
	private static WeiboAuthListener weiboAuthListener;
	private static SsoHandler mSsoHandler;
	private static Oauth2AccessToken accessToken;
	private static RequestListener requestListener;

	public static void initWeibo() {
		initialized = true;
	}

	public static void setWeiboAuthListener(WeiboAuthListener listener) {
		weiboAuthListener = listener;
	}

	/** Starts the authorization; the result goes to the listener set before. */
	public static void authorize(Activity activity) {
		if (!initialized) {
			initWeibo();
		}
		mSsoHandler = new SsoHandler(activity, APP_KEY);
		mSsoHandler.authorize(weiboAuthListener);
	}

	/** The handler of the last authorization, or null. */
	public static SsoHandler getmSsoHandler() {
		return mSsoHandler;
	}

	public static void setAccessToken(Oauth2AccessToken token) {
		accessToken = token;
	}

	public static void setRequestListener(RequestListener listener) {
		requestListener = listener;
	}

	/** Posts the text as a status with the kept token; the result goes to the request listener. */
	public static void shareMessage(Activity activity, String text) {
		Oauth2AccessToken token = accessToken != null ? accessToken : AccessTokenKeeper.readAccessToken(activity);
		new StatusesAPI(token).update(text, requestListener);
	}
}
