/* Stand-in for the Umeng SDK (not served by any registry): the members this app calls, nothing more. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	/** Logs the event locally; nothing is sent. */
	public static void onEvent(Context context, String eventId) {
		Log.i("MobclickAgent", "event " + eventId);
	}
}
