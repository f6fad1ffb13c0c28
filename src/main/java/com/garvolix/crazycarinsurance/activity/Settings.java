/*
 * Settings screen that shows and toggles the Sina and Tencent Weibo bindings, opens the policy,
 * about, feedback and help screens, shares a recommendation through a share panel, and logs the
 * user out. onCreate builds the views and listeners once, and onResume rereads both stored tokens
 * and the login state, so the switch positions and the login and logout rows follow what is
 * stored. Binding starts either the Sina authorize flow, answered through the WeiboAuthListener
 * callbacks, or the Tencent authorize web view, answered in onActivityResult under request code 2.
 * Share results from both services reach mHandler as Messages and are shown there as Toasts. The
 * two public static token fields are overwritten whenever a token is read or received.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.TencentWeiboShareResult;
import com.garvolix.insurance.common.SinaWeiboHelper;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.TencentWeiboHelper;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.common.WeixinHelper;
import com.garvolix.insurance.widget.MyAlertDialog;
import com.garvolix.insurance.widget.SNSSharePanel;
import com.garvolix.insurance.widget.SlipButton;
import com.tencent.weibo.beans.TencentOauth2AccessToken;
import com.tencent.weibo.keep.TencentAccessTokenKeeper;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;

public class Settings extends Activity implements View.OnClickListener,
		WeiboAuthListener, RequestListener {
	private AppContext appContext;
	private Button mainHeadBackBtn;
	private Button mainHeadSettingsBtn;
	private TextView mainHeadTitle;
	private Button mainHeadHomeBtn;

	private ImageView sinaFunctionSpliteLine;

	private RelativeLayout LoginFunctionLayout;
	private RelativeLayout sinaFunctionLayout;
	private RelativeLayout insurancePolicyFunctionLayout;
	private RelativeLayout aboutFunctionLayout;
	private RelativeLayout feedbackFunctionLayout;
	private RelativeLayout reviewsFunctionLayout;
	private RelativeLayout recommendFunctionLayout;
	private RelativeLayout helpFunctionLayout;

	private Button appLogoutBtn;
	/**
	 * Shared statically, and reassigned from the keeper in initData and before a Sina share, and
	 * from the authorize result in onComplete(Bundle).
	 */
	public static Oauth2AccessToken accessToken;
	private SlipButton sinaBindSwitchBtn;
	/**
	 * Reassigned from the keeper in initData and doTencentWeiboShare, and from the web view result
	 * in onActivityResult.
	 */
	public static TencentOauth2AccessToken tencentOauth2AccessToken;
	private SlipButton qqBindSwitchBtn;

	/**
	 * Values 1 and 2 go in Message.arg1 to say which service answered, and 3 and 4 go in arg2 for
	 * the outcome; 1 is also the share-panel item type for Weibo in doSnsShare.
	 */
	private static final int SNSSHARE_TYPE_SINA = 1;
	private static final int SNSSHARE_TYPE_TENCENT = 2;
	private static final int SNSSHARE_TYPE_STATUS_SUCCESS = 3;
	private static final int SNSSHARE_TYPE_STATUS_FAIL = 4;

	private SNSSharePanel panel;
	/**
	 * The Handler is created with the activity, so it handles messages on the main thread, where
	 * Toasts can be shown. The RequestListener callbacks below post into it instead of touching
	 * the UI themselves.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case SNSSHARE_TYPE_SINA:
				// Sina results carry the outcome in arg2. An arg2 other than 3 or 4 shows nothing.
				switch (msg.arg2)

				{
				case SNSSHARE_TYPE_STATUS_SUCCESS:
					Toast.makeText(Settings.this, "分享新浪微博成功", Toast.LENGTH_SHORT)
							.show();
					break;
				case SNSSHARE_TYPE_STATUS_FAIL:
					Toast.makeText(Settings.this, "分享新浪微博失败!", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				break;
			// arg1 HANDLER_TYPE_DO_TENCENT_WEIBO_SHARE carries the Tencent share result. This
			// handler is passed only to TencentWeiboHelper.sendMesg, and Sina messages use arg1
			// SNSSHARE_TYPE_SINA. Only what == 1 with a TencentWeiboShareResult in obj is read as a
			// finished request.
			case AppConstant.HANDLER_TYPE_DO_TENCENT_WEIBO_SHARE:
				if (msg.what == AppConstant.HANDLER_TYPE_SUCESS) {
					TencentWeiboShareResult result = (TencentWeiboShareResult) msg.obj;
					if (result != null) {
						// Codes 0 to 4 each get their own message, and any other code falls to the
						// generic retry message. A null result, or a what other than success,
						// shows the plain failure text.
						if (result.getErroCode() == 0) {
							Toast.makeText(Settings.this, "分享腾讯微博成功",
									Toast.LENGTH_SHORT).show();
						} else if (result.getErroCode() == 1) {
							Toast.makeText(Settings.this,
									"分享腾讯微博失败! 无效Token，请重新绑定",
									Toast.LENGTH_SHORT).show();
						} else if (result.getErroCode() == 2) {
							Toast.makeText(Settings.this, "重复分享",
									Toast.LENGTH_SHORT).show();
						} else if (result.getErroCode() == 3) {
							Toast.makeText(Settings.this, "腾讯微博access_token不存在",
									Toast.LENGTH_SHORT).show();
						} else if (result.getErroCode() == 4) {
							Toast.makeText(Settings.this, "腾讯微博access_token超时",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Settings.this, "重复分享，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(Settings.this, "分享腾讯微博失败!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(Settings.this, "分享腾讯微博失败!",
							Toast.LENGTH_SHORT).show();
				}

				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		appContext = (AppContext) getApplication();
		// The views must exist before onResume, because initData there reads the switches and
		// layouts found here.
		initView();
		// 友盟统计
		MobclickAgent.onEvent(this, "app_score");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a login, logout or unbind done elsewhere is
		// reflected.
		initData();
	}

	private void initView() {
		initHeadBar();
		initBody();
	}

	private void initData() {
		// 新浪微博
		accessToken = AccessTokenKeeper.readAccessToken(this);
		// The switch only mirrors whether the stored token is still valid, so an expired token
		// shows as unbound.
		if (accessToken.isSessionValid()) {
			sinaBindSwitchBtn.setSlipOn(true);
		} else {
			sinaBindSwitchBtn.setSlipOn(false);
		}
		// 腾讯微博
		tencentOauth2AccessToken = TencentAccessTokenKeeper
				.readAccessToken(this);
		if (tencentOauth2AccessToken.isSessionValid()) {
			qqBindSwitchBtn.setSlipOn(true);
		} else {
			qqBindSwitchBtn.setSlipOn(false);
		}
		// When logged in, the login row is hidden and logout is shown; when logged out, the
		// reverse.
		if (appContext.isLogin()) {
			LoginFunctionLayout.setVisibility(View.GONE);
			appLogoutBtn.setVisibility(View.VISIBLE);
		} else {
			LoginFunctionLayout.setVisibility(View.VISIBLE);
			appLogoutBtn.setVisibility(View.GONE);
		}
	}

	private void initHeadBar() {
		mainHeadBackBtn = (Button) findViewById(R.id.title_left);
		mainHeadSettingsBtn = (Button) findViewById(R.id.title_right);
		mainHeadBackBtn.setOnClickListener(this);
		mainHeadTitle = (TextView) findViewById(R.id.title_title);
		mainHeadTitle.setText(R.string.main_bar_info_util_text);
		// INVISIBLE hides the right header button but keeps its space in the header.
		mainHeadSettingsBtn.setVisibility(View.INVISIBLE);
	}

	private void initBody() {
		LoginFunctionLayout = (RelativeLayout) findViewById(R.id.settings_function_login_layout);
		sinaFunctionLayout = (RelativeLayout) findViewById(R.id.settings_function_sina_layout);
		insurancePolicyFunctionLayout = (RelativeLayout) findViewById(R.id.settings_function_insurance_policy_layout);
		aboutFunctionLayout = (RelativeLayout) findViewById(R.id.settings_function_about_layout);
		feedbackFunctionLayout = (RelativeLayout) findViewById(R.id.settings_function_feedback_layout);
		reviewsFunctionLayout = (RelativeLayout) findViewById(R.id.settings_function_reviews_layout);
		recommendFunctionLayout = (RelativeLayout) findViewById(R.id.settings_function_recommend_layout);
		helpFunctionLayout = (RelativeLayout) findViewById(R.id.settings_function_help_layout);

		sinaBindSwitchBtn = (SlipButton) findViewById(R.id.settings_function_sina_bindswitch_btn);
		qqBindSwitchBtn = (SlipButton) findViewById(R.id.settings_function_qq_bindswitch_btn);
		sinaBindSwitchBtn
				.SetOnChangedListener(new SlipButton.OnChangedListener() {

					@Override
					public void OnChanged(boolean CheckState) {
						// 根据选中状态绑定或解绑
						if (CheckState) {
							// Sliding on starts Sina authorization with this activity as listener.
							// The result arrives in onComplete(Bundle), onWeiboException,
							// onError(WeiboDialogError) or onCancel.
							SinaWeiboHelper.setWeiboAuthListener(Settings.this);
							SinaWeiboHelper.authorize(Settings.this);
						} else {
							// Sliding off does not unbind at once. The dialog clears the token on
							// confirm, or slides the switch back on when cancelled.
							showUnBindSNSTipsDialog(0);
						}
					}
				});
		qqBindSwitchBtn
				.SetOnChangedListener(new SlipButton.OnChangedListener() {

					@Override
					public void OnChanged(boolean CheckState) {
						if (CheckState) {
							OAuthV2 oAuthV2 = TencentWeiboHelper.getOAuthV2();
							Intent intent = new Intent(Settings.this,
									OAuthV2AuthorizeWebView.class);
							intent.putExtra("oauth", oAuthV2);
							// Request code 2 is what onActivityResult checks to tell this result
							// apart from the Sina SSO callback.
							Settings.this.startActivityForResult(intent, 2);
						} else {
							showUnBindSNSTipsDialog(1);
						}
					}
				});
		appLogoutBtn = (Button) findViewById(R.id.app_logout_btn);
		appLogoutBtn.setOnClickListener(this);
		LoginFunctionLayout.setOnClickListener(this);
		insurancePolicyFunctionLayout.setOnClickListener(this);
		aboutFunctionLayout.setOnClickListener(this);
		feedbackFunctionLayout.setOnClickListener(this);
		reviewsFunctionLayout.setOnClickListener(this);
		recommendFunctionLayout.setOnClickListener(this);
		helpFunctionLayout.setOnClickListener(this);
	}

	private void doSnsShare() {
		panel = new SNSSharePanel(this, R.style.empty_dialog_style);
		panel.setOnItemClickListener(new SNSSharePanel.OnItemClickListener() {

			@Override
			public void OnItemClickListener(int type) {
				// Falls back to the built-in recommendation text when the app-wide share text is
				// empty.
				String shareContent = appContext.qubaoShareInfo;
				if (StringUtils.isEmpty(shareContent)) {
					shareContent = getResources().getString(
							R.string.sns_share_recommend);
				}
				if (type == Settings.SNSSHARE_TYPE_SINA) {
					// 分享到已绑定的微博
					if (!sinaBindSwitchBtn.IsOpen && !qqBindSwitchBtn.IsOpen) {
						Toast.makeText(appContext, "您还未绑定任何第三方微博",
								Toast.LENGTH_SHORT).show();
					} else {
						if (sinaBindSwitchBtn.IsOpen) {
							// Re-read so the share uses the latest stored token; an invalid token
							// skips Sina without any message.
							accessToken = AccessTokenKeeper
									.readAccessToken(Settings.this);
							if (accessToken.isSessionValid()) {
								SinaWeiboHelper.setAccessToken(accessToken);
								SinaWeiboHelper.setRequestListener(Settings.this);
								SinaWeiboHelper.shareMessage(Settings.this,
										shareContent);
							}
						}
						// Called whenever at least one switch is on; it checks the Tencent switch
						// itself.
						doTencentWeiboShare(shareContent);
					}
				} else if (type == 2) {
					// 微信好友
					if (!WeixinHelper.isWXAppInstalled(Settings.this)) {
						Toast.makeText(appContext, "请先安装微信客户端!",
								Toast.LENGTH_SHORT).show();
					} else {
						WeixinHelper.share(Settings.this, shareContent, false);
					}
				} else if (type == 3) {
					// 微信朋友圈
					if (!WeixinHelper.isWXAppInstalled(Settings.this)) {
						Toast.makeText(appContext, "请先安装微信客户端!",
								Toast.LENGTH_SHORT).show();
					} else {
						WeixinHelper.share(Settings.this, shareContent, true);
					}
				} else if (type == 4) {
					// 短信
					int result = UIHelper.sendSMS(appContext, "", shareContent);
					if (1 == result) {
						Toast.makeText(appContext, "未找到相关安装应用!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		panel.showDialog(R.layout.avatar_change_panel_layout);
	}

	private void doTencentWeiboShare(String shareContent) {
		if (qqBindSwitchBtn.IsOpen) {
			tencentOauth2AccessToken = TencentAccessTokenKeeper
					.readAccessToken(this);
			if (tencentOauth2AccessToken.isSessionValid()) {
				// An OAuth object is rebuilt from the stored token only when the helper has none
				// yet; otherwise the helper's existing object is used.
				if (TencentWeiboHelper.isNull()) {
					OAuthV2 oAuthV2 = TencentWeiboHelper.getOAuthV2();
					oAuthV2.setAccessToken(tencentOauth2AccessToken.getToken());
					oAuthV2.setOpenid(tencentOauth2AccessToken.getmOpenid());
					// The expiry time is passed as its decimal string form.
					oAuthV2.setExpiresIn(""
							+ tencentOauth2AccessToken.getExpiresTime());
					TencentWeiboHelper.setoAuth(oAuthV2);
				}
				// A 200-character text becomes its first 139 characters. A text of exactly 140
				// characters or fewer is sent whole.
				shareContent = (shareContent.length() > 140) ? shareContent
						.substring(0, 139) : shareContent;
				// The result comes back to mHandler under arg1
				// HANDLER_TYPE_DO_TENCENT_WEIBO_SHARE.
				TencentWeiboHelper.sendMesg(shareContent, mHandler);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.settings_function_login_layout:
			// Both login paths pass UIHelper an activity class: this screen for the login row, or
			// PolicySetting for the policy row.
			UIHelper.showLoginUI(this, Settings.class);
			break;
		case R.id.settings_function_insurance_policy_layout:
			if (!appContext.isLogin()) {
				UIHelper.showLoginUI(this, PolicySetting.class);
				// When logged out, returns here instead of opening PolicySetting directly.
				return;
			}
			Intent policySettingsIntent = new Intent(this, PolicySetting.class);
			startActivity(policySettingsIntent);
			break;
		case R.id.settings_function_about_layout:
			intent = new Intent(this, About.class);
			startActivity(intent);
			break;
		case R.id.settings_function_feedback_layout:
			Intent feedbackIntent = new Intent(this, Feedback.class);
			startActivity(feedbackIntent);
			break;
		case R.id.settings_function_recommend_layout:
			doSnsShare();
			//友盟统计
			MobclickAgent.onEvent(this, "user_share");
			break;
		case R.id.settings_function_help_layout:
			Intent helpIntent = new Intent(this, Help.class);
			startActivity(helpIntent);
			break;
		case R.id.app_logout_btn:
			showTipsDialog();
			break;
		}
	}

	private void showTipsDialog() {
		final MyAlertDialog dialog = new MyAlertDialog(this,
				R.style.my_dialog_background_style);
		dialog.setTitle(R.string.qubao_tips);
		dialog.setMessage(R.string.logout_tips_text);
		dialog.setSureBtnText(R.string.logout_sure);
		dialog.setCancelBtnText(R.string.logout_no);
		dialog.setTextGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		dialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {

			@Override
			public void onSureBtnClick(MyAlertDialog dialog) {
				// Logging out also closes this screen.
				appContext.loginOut();
				dialog.dismiss();
				finish();
			}

			@Override
			public void onCancelBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showUnBindSNSTipsDialog(final int type) {
		final MyAlertDialog dialog = new MyAlertDialog(this,
				R.style.my_dialog_background_style);
		dialog.setTitle(R.string.qubao_tips);
		if (type == 0) {
			dialog.setMessage(R.string.unbind_sina_tips_text);
		} else if (type == 1) {
			dialog.setMessage(R.string.unbind_tencent_tips_text);
		}
		dialog.setSureBtnText(R.string.unbind_tips_yes);
		dialog.setCancelBtnText(R.string.unbind_tips_no);
		dialog.setTextGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		dialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {

			@Override
			public void onSureBtnClick(MyAlertDialog dialog) {
				// Confirming clears the stored token of the chosen service (0 for Sina, 1 for
				// Tencent) and keeps its switch off.
				if (type == 0) {
					AccessTokenKeeper.clear(Settings.this);
					sinaBindSwitchBtn.setSlipOn(false);
				} else if (type == 1) {
					TencentAccessTokenKeeper.clear(Settings.this);
					qqBindSwitchBtn.setSlipOn(false);
				}
				dialog.dismiss();
			}

			@Override
			public void onCancelBtnClick(MyAlertDialog dialog) {
				// Cancel slides the switch back on, since the user had already slid it off to
				// reach this dialog.
				if (type == 0) {
					sinaBindSwitchBtn.setSlipOn(true);
				} else if (type == 1) {
					qqBindSwitchBtn.setSlipOn(true);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 新浪微博授权成功时，该回调被执行，并保存 access_token、expires_in、uid。
	 */
	@Override
	public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		String uid = values.getString("uid");
		// Builds the token from the three strings in the Bundle. It is stored and announced only
		// if isSessionValid passes; otherwise nothing is saved and no message is shown.
		accessToken = new Oauth2AccessToken(token, expires_in, uid);
		if (accessToken.isSessionValid()) {
			// 保存 Token
			AccessTokenKeeper.keepAccessToken(this, accessToken);
			Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 授权失败时，该回调被执行。
	 * 
	 * @param e
	 *            异常信息
	 */
	@Override
	public void onWeiboException(WeiboException e) {
		// Failures reset the switch that started authorization.
		sinaBindSwitchBtn.setSlipOn(false);
		Toast.makeText(getApplicationContext(),
				"授权异常!" + e.getMessage(), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * 授权时发生错误时，该回调被执行。
	 * 
	 * @param e
	 *            错误信息
	 */
	@Override
	public void onError(WeiboDialogError e) {
		sinaBindSwitchBtn.setSlipOn(false);
		Toast.makeText(getApplicationContext(),
				"授权异常!" + e.getMessage(), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * 微博认证授权回调类 当授权的时候点击了取消授权，该回调就会被执行。
	 */
	@Override
	public void onCancel() {
		// Cancelling authorization likewise turns the Sina switch back off.
		sinaBindSwitchBtn.setSlipOn(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the Tencent web view. Only result code 2 is read for the OAuthV2
		// extra, and any other result code is ignored.
		if (requestCode == 2) {
			if (resultCode == 2) {
				Bundle extras = data.getExtras();
				OAuthV2 oAuth = (OAuthV2) extras.getSerializable("oauth");
				// Status 0 means authorized. The token is then checked, handed to
				// TencentWeiboHelper first and then stored.
				if (oAuth.getStatus() == 0) {
					tencentOauth2AccessToken = new TencentOauth2AccessToken(
							oAuth.getAccessToken(), oAuth.getExpiresIn(),
							oAuth.getOpenid());
					if (tencentOauth2AccessToken.isSessionValid()) {
						TencentWeiboHelper.setoAuth(oAuth);
						// 保存腾讯微博 Token
						TencentAccessTokenKeeper.keepAccessToken(this,
								tencentOauth2AccessToken);
						Toast.makeText(getApplicationContext(), "绑定成功",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Statuses 1 to 3 each get a message, and any other status shows nothing. In
					// every failure case the switch is left as it is.
					switch (oAuth.getStatus()) {
					case 1:
						Toast.makeText(getApplicationContext(), "Request 失败!",
								Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(getApplicationContext(), "获取验证码失败!",
								Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(getApplicationContext(), "Access失败!",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		} else {
			// Other request codes are passed to the Sina SSO handler so that the Sina authorize
			// flow receives its result.
			SsoHandler mSsoHandler = SinaWeiboHelper.getmSsoHandler();
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onComplete(final String response) {
		// The Sina share succeeded. The response is attached, but the handler reads only arg1 and
		// arg2.
		Message message = new Message();
		message.arg1 = Settings.SNSSHARE_TYPE_SINA;
		message.arg2 = Settings.SNSSHARE_TYPE_STATUS_SUCCESS;
		message.obj = response;
		mHandler.sendMessage(message);
	}

	@Override
	public void onIOException(IOException e) {
		// I/O errors and API errors both become the same Sina failure message.
		Message message = new Message();
		message.arg1 = SNSSHARE_TYPE_SINA;
		message.arg2 = Settings.SNSSHARE_TYPE_STATUS_FAIL;
		mHandler.sendMessage(message);
	}

	@Override
	public void onError(WeiboException e) {
		Message message = new Message();
		message.arg1 = Settings.SNSSHARE_TYPE_SINA;
		message.arg2 = Settings.SNSSHARE_TYPE_STATUS_FAIL;
		mHandler.sendMessage(message);
	}

}
