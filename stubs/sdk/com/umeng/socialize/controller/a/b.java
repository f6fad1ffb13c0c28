/* Stand-in for an internal class of the Umeng social SDK (not served by any registry), with the members that the SDK classes aa, ac, ad and ag call. It works locally and talks to no network. */
package com.umeng.socialize.controller.a;

import android.content.Context;

/** The request helper: each request answers an HTTP-like status, 200 when it went through. */
class b {

	int c(Context context) {
		return context != null ? 200 : 400;
	}

	int d(Context context) {
		return context != null ? 200 : 400;
	}
}
