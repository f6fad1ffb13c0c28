package com.garvolix.insurance.common;

import android.os.Handler;
import android.os.Message;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.insurance.bean.TencentWeiboShareResult;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * Tencent Weibo sign-in state and sharing over the Tencent SDK.
 */
public class TencentWeiboHelper {

	private static final String CLIENT_ID = "crazycarinsurance";

	private static OAuthV2 oAuth;

	/** A new OAuthV2 for this app's client, to authorize or to rebuild from a kept token. */
	public static OAuthV2 getOAuthV2() {
		return new OAuthV2(CLIENT_ID);
	}

	public static void setoAuth(OAuthV2 authorized) {
		oAuth = authorized;
	}

	public static boolean isNull() {
		return oAuth == null;
	}

	/** Posts the tweet on a new thread and replies with arg1 HANDLER_TYPE_DO_TENCENT_WEIBO_SHARE: a TencentWeiboShareResult. */
	public static void sendMesg(final String content, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String answer = new TAPI().add(oAuth, "json", content, "127.0.0.1");
					msg.what = AppConstant.HANDLER_TYPE_SUCESS;
					msg.obj = TencentWeiboShareResult.parse(answer);
				} catch (AppException e) {
					msg.what = AppConstant.HANDLER_TYPE_ERROR;
					msg.obj = e;
				}
				msg.arg1 = AppConstant.HANDLER_TYPE_DO_TENCENT_WEIBO_SHARE;
				handler.sendMessage(msg);
			}
		}.start();
	}
}
