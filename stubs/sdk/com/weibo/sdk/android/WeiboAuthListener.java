/* Stand-in for the Sina Weibo SDK (not served by any registry): the members this app calls. It authorizes locally and talks to no network. */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
