/* Stand-in for the Sina Weibo SDK (not served by any registry): the members this app calls. It authorizes locally and talks to no network. */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	public WeiboDialogError(String message) {
		super(message);
	}
}
