/* Stand-in for an internal class of the Umeng social SDK (not served by any registry), with the members that the SDK classes aa, ac, ad and ag call. It works locally and talks to no network. */
package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.listener.SocializeListeners;

/** The social controller: its entity, the token upload and the status of the last failure. */
class c {

	/** The entity the listeners are given: here the platforms signed in so far. */
	final java.util.List<SHARE_MEDIA> a = new java.util.ArrayList<SHARE_MEDIA>();
	int lastError = 200;

	int a(Context context, UMToken token) {
		return token != null ? 200 : 400;
	}

	static void access$1800(c controller, Object entity, Integer status) {
		controller.lastError = status;
	}

	static void access$1700(c controller, Context context, SHARE_MEDIA platform,
			SocializeListeners.SocializeClientListener listener) {
		controller.a.add(platform);
		if (listener != null) {
			listener.onStart();
			listener.onComplete(200, controller.a);
		}
	}
}
