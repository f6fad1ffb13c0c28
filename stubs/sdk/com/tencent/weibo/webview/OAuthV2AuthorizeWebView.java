/* Stand-in for the Tencent Weibo / Open SDK (not served by any registry): the members this app calls. It authorizes locally and talks to no network. */
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;

/** The authorization page: it authorizes the client it is given and returns it (result code 2). */
public class OAuthV2AuthorizeWebView extends Activity {
	public static final int RESULT_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		oAuth.setAccessToken(oAuth.getClientId() + "." + getPackageName());
		oAuth.setExpiresIn("86400");
		oAuth.setOpenid(Integer.toHexString(getPackageName().hashCode()).toUpperCase());
		oAuth.setStatus(0);
		Intent data = new Intent();
		data.putExtra("oauth", oAuth);
		setResult(RESULT_CODE, data);
		finish();
	}
}
