/* Stand-in for the Umeng SDK (not served by any registry): the members this app calls, nothing more. */
package com.umeng.socialize.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.umeng.socialize.bean.SocializeConfig;

/** Opens a plain panel of the configured platforms; picking one counts as shared. */
public class UMSocialService {
	private SocializeConfig config = new SocializeConfig();
	private String shareContent;

	public void setGlobalConfig(SocializeConfig config) {
		this.config = config;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	/**
	 * Drops the media, which the Umeng SDK attaches to the share.
	 */
	public void setShareMedia(Object media) {
	}

	public void openShare(final Context context, boolean forceLogin) {
		final String[] items = config.getPlatforms().toArray(new String[0]);
		new AlertDialog.Builder(context).setTitle(shareContent)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(context, items[which] + " OK", Toast.LENGTH_SHORT).show();
					}
				}).show();
	}
}
