package com.garvolix.insurance.common;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Sharing text through WeChat.
 */
public class WeixinHelper {

	private static final String APP_ID = "YOUR_WX_APP_ID";

	private static IWXAPI api(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
		return api;
	}

	public static boolean isWXAppInstalled(Context context) {
		return api(context).isWXAppInstalled();
	}

	/** Sends the text to a friend, or to the timeline when toTimeline is true. */
	public static void share(Context context, String text, boolean toTimeline) {
		boolean sent = api(context).sendText(text, toTimeline ? 1 : 0);
		Toast.makeText(context, sent ? "分享微信成功" : "分享微信失败", Toast.LENGTH_SHORT).show();
	}
}
