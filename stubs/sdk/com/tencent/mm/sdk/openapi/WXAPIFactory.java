/* Stand-in for the WeChat SDK (not served by any registry): the members this app calls; sending succeeds locally. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI(appId);
	}
}
