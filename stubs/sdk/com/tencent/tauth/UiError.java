/* Stand-in for the Tencent Weibo / Open SDK (not served by any registry): the members this app calls. It authorizes locally and talks to no network. */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
}
