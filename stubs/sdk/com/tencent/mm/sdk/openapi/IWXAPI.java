/* Stand-in for the WeChat SDK (not served by any registry): the members this app calls; sending succeeds locally. */
package com.tencent.mm.sdk.openapi;

public class IWXAPI {
	private final String appId;

	IWXAPI(String appId) {
		this.appId = appId;
	}

	public boolean registerApp(String appId) {
		return appId != null && appId.equals(this.appId);
	}

	/**
	 * Always true; the WeChat SDK checks the device.
	 */
	public boolean isWXAppInstalled() {
		return true;
	}

	/** Sends a text to a chat (scene 0) or to the timeline (scene 1). */
	public boolean sendText(String text, int scene) {
		return text != null && (scene == 0 || scene == 1);
	}
}
