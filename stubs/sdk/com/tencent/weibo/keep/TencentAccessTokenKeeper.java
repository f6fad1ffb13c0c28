/* Stand-in for the Tencent Weibo / Open SDK (not served by any registry): the members this app calls. It authorizes locally and talks to no network. */
package com.tencent.weibo.keep;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weibo.beans.TencentOauth2AccessToken;

/** Keeps the token in the app's preferences. */
public class TencentAccessTokenKeeper {
	private static final String NAME = "com_tencent_weibo";

	public static void keepAccessToken(Context context, TencentOauth2AccessToken token) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
				.putString("token", token.getToken()).putString("openid", token.getmOpenid())
				.putLong("expiresTime", token.getExpiresTime()).commit();
	}

	public static void clear(Context context) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** Never null; an empty token when none is kept. */
	public static TencentOauth2AccessToken readAccessToken(Context context) {
		SharedPreferences p = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		TencentOauth2AccessToken token = new TencentOauth2AccessToken(p.getString("token", ""), "0", p.getString("openid", ""));
		token.setExpiresTime(p.getLong("expiresTime", 0));
		return token;
	}
}
