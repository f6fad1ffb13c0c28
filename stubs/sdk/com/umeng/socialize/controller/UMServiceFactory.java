/* Stand-in for the Umeng SDK (not served by any registry): the members this app calls, nothing more. */
package com.umeng.socialize.controller;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	/** One service per descriptor. */
	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}

	public static UMWXHandler getUMWXHandler(Context context) {
		return new UMWXHandler();
	}
}
