/* Stand-in for the Sina Weibo SDK (not served by any registry): the members this app calls. It authorizes locally and talks to no network. */
package com.weibo.sdk.android.keep;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/** Keeps the token in the app's preferences. */
public class AccessTokenKeeper {
	private static final String NAME = "com_weibo_sdk_android";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
				.putString("token", token.getToken()).putString("uid", token.getUid())
				.putLong("expiresTime", token.getExpiresTime()).commit();
	}

	public static void clear(Context context) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** Never null; an empty token when none is kept. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences p = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken(p.getString("token", ""), "0", p.getString("uid", ""));
		token.setExpiresTime(p.getLong("expiresTime", 0));
		return token;
	}
}
