/*
 * Builds a social sharing panel for one piece of text through the SDK's UMSocialService, fetched
 * under the "Weixin" descriptor. init applies a global config from getSocialConfig, sets the share
 * content, adds WX handlers for chats and for the circle, and then opens the panel. openShare
 * reopens the same panel later, so init must run first.
 */
package com.garvolix.insurance.umeng;

import android.content.Context;

import com.umeng.socialize.bean.APP_PLATFORM;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义友盟平台
 */
public class UmengCustomPlatform {
	private UMSocialService umSocialService;
	private Context context;
	private String shareContent;
	public final static String DESCRIPTOR = "Weixin";

	
	public static boolean SUPPORT_SINA = true;
	public static boolean SUPPORT_RENR = true;
	public static boolean SUPPORT_DOUBAN = true;
	public static boolean SUPPORT_QZONE = true;
	public static boolean SUPPORT_TENC = true;
	public static boolean SUPPORT_FACEBOOK = false;
	public static boolean SUPPORT_TWITTER = false;
	public static boolean SUPPORT_GOOGLE = false;
	public UmengCustomPlatform(Context context, String shareContent) {
		this.context = context;
		this.shareContent = shareContent;
	}

	/**
	 * A local service is fetched only to carry the global config. The service that shares is
	 * fetched after it and then given the content and handlers.
	 */
	public void init() {
		UMSocialService mController = UMServiceFactory.getUMSocialService(
				DESCRIPTOR, RequestType.SOCIAL);
		mController.setGlobalConfig(getSocialConfig(context));

		// 自定义平台
		umSocialService = UMServiceFactory.getUMSocialService(DESCRIPTOR,
				RequestType.SOCIAL);
		umSocialService.setShareContent(shareContent);
		umSocialService.setShareMedia(null);
		
		UMWXHandler.WX_APPID = "YOUR_WX_APP_ID";
		// 支持微信
		umSocialService.getConfig().supportWXPlatform(context);
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = UMServiceFactory.getUMWXHandler(context)
				.setToCircle(true);// 在创建handler后面一定要加setToCircle(true)才代表是微信朋友圈
		umSocialService.getConfig()
				.supportWXPlatform(context, wxCircleHandler);
		// Opens the panel immediately, so a single init call both configures the service and shows
		// it.
		umSocialService.openShare(context, false);
	}

	/**
	 * 直接打开分享平台
	 * 
	 */
	public void openShare() {
		// umSocialService is assigned only in init, so calling this before init throws
		// NullPointerException.
		umSocialService.openShare(context, false);
	}

	/**
	 * 获取配置
	 */
	public static final SocializeConfig getSocialConfig(Context act) {
		// Builds a new config on every call, so changes here never leak between callers.
		SocializeConfig config = new SocializeConfig();

		// 配置需要分享的平台
		List<SHARE_MEDIA> spms = new ArrayList<SHARE_MEDIA>();
		// SINA and TENCENT are added in this order, and the list becomes a two-element array for
		// setPlatforms.
		spms.add(SHARE_MEDIA.SINA);
		spms.add(SHARE_MEDIA.TENCENT);

		config.setPlatforms(spms.toArray(new SHARE_MEDIA[spms.size()]));
		
		// The FACEBOOK, TWITTER and GOOGLE app platforms are registered under the same descriptor,
		// each with false as the last argument.
		config.supportAppPlatform(act, APP_PLATFORM.FACEBOOK,
				DESCRIPTOR, false);
		config.supportAppPlatform(act, APP_PLATFORM.TWITTER,
				DESCRIPTOR, false);
		config.supportAppPlatform(act, APP_PLATFORM.GOOGLE,
				DESCRIPTOR, false);

		// 取消邮件的勾选
		config.setShareMail(false);
		// 取消短信的勾选
		config.setShareSms(false);
		return config;
	}

}
