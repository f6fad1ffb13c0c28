/* Stand-in for the Umeng SDK (not served by any registry): the members this app calls, nothing more. */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.List;

/** The platforms the share panel offers. */
public class SocializeConfig {
	final List<String> platforms = new ArrayList<String>();

	public void setPlatforms(SHARE_MEDIA... media) {
		for (SHARE_MEDIA m : media) {
			platforms.add(m.name());
		}
	}

	public List<String> getPlatforms() {
		return platforms;
	}

	public void supportAppPlatform(Context context, APP_PLATFORM platform, String descriptor, boolean show) {
		if (show) {
			platforms.add(platform.name());
		}
	}

	/**
	 * Ignored, as is setShareSms; the Umeng SDK shows or hides mail and SMS in its panel by these
	 * flags.
	 */
	public void setShareMail(boolean share) {
	}

	public void setShareSms(boolean share) {
	}

	public void supportWXPlatform(Context context) {
		platforms.add("WEIXIN");
	}

	public void supportWXPlatform(Context context, UMWXHandler handler) {
		platforms.add(handler.isToCircle() ? "WEIXIN_CIRCLE" : "WEIXIN");
	}
}
