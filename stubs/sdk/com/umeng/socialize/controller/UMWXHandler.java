/* Stand-in for the Umeng SDK (not served by any registry): the members this app calls, nothing more. */
package com.umeng.socialize.controller;

public class UMWXHandler {
	public static String WX_APPID;
	private boolean toCircle;

	public UMWXHandler setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
		return this;
	}

	public boolean isToCircle() {
		return toCircle;
	}
}
