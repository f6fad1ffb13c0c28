/* Stand-in for the Tencent Weibo / Open SDK (not served by any registry): the members this app calls. It authorizes locally and talks to no network. */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
