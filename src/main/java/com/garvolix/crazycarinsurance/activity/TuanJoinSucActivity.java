/*
 * Shows the confirmation screen after a group-buy join and lets the user share it or go to their
 * group-buys. onCreate wires the title bar, five step markers and the text views, then reads the
 * TuanDetail from the intent and fills the centre and bottom texts from its second and third proc
 * entries. Every share path uses one message: the stored "share_message" preference, or, when that
 * is empty, the recommend string formatted with the stored nickname. The Sina and Tencent paths
 * reuse a stored token when it is valid; otherwise they start authorization, and
 * AuthDialogListener or onActivityResult stores the new token and sends the message. initView must
 * run before initData, because setValue writes into views that initView looks up.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.TuanDetail;
import com.garvolix.insurance.bean.TuanDetailModel;
import com.garvolix.insurance.common.SinaWeiboHelper;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.TencentWeiboHelper;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.common.WeixinHelper;
import com.garvolix.insurance.umeng.UmengCustomPlatform;
import com.garvolix.insurance.widget.PopShareButtonWindow;
import com.garvolix.insurance.widget.TuanSucView;
import com.tencent.weibo.beans.TencentOauth2AccessToken;
import com.tencent.weibo.keep.TencentAccessTokenKeeper;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.ArrayList;

public class TuanJoinSucActivity extends Activity implements View.OnClickListener {

	private Button leftBtn;
	private Button rightBtn;
	private TextView title;

	private TuanSucView tuansuc_1bottom, tuansuc_1_2, tuansuc_2top,
			tuansuc_2bottom, tuansuc_3top;

	private RelativeLayout tuan_join_share;

	/**
	 * Static, so every instance of this activity shares it; initData, checkSinaAuthorization and
	 * AuthDialogListener.onComplete each overwrite it.
	 */
	public static Oauth2AccessToken accessToken;

	private PopShareButtonWindow selectPop;

	private Button go_mytuan_btn;

	private TuanDetail tuanDetail;

	private Intent intentData;

	private AppContext appContext;

	private TextView tuan_join_center_title, tuan_join_center_descp,
			tuan_join_bottom_title, tuan_join_bottom_descp;

	private String nickname = "";
	/**
	 * Stays empty unless the user is logged in when initData runs.
	 */
	private String member_id = "";

	/**
	 * setValue replaces this with the TuanDetail's own list, so the initial empty list is only a
	 * placeholder until then.
	 */
	private ArrayList<TuanDetailModel> procs = new ArrayList<TuanDetailModel>();

	// 腾讯微博
	private TencentOauth2AccessToken tencentOauth2AccessToken;

	/**
	 * Re-read from preferences on each share tap; while it is empty, every share path falls back
	 * to the recommend string with the nickname.
	 */
	private String share_message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuan_join_suc);

		// The title and views are found first, because initData ends in setValue, which writes
		// into the text views.
		setTitle();
		initView();
		initData();
	}

	private void setTitle() {
		leftBtn = (Button) findViewById(R.id.title_left);
		leftBtn.setBackgroundResource(R.drawable.right_button);
		leftBtn.setText(R.string.back);
		rightBtn = (Button) findViewById(R.id.title_right);
		title = (TextView) findViewById(R.id.title_title);
		leftBtn.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the button's space in the title bar, so the title stays
		// where the layout puts it.
		rightBtn.setVisibility(View.INVISIBLE);
		title.setText(R.string.tuan_suc_title_text);
	}

	private void initView() {

		tuansuc_1bottom = (TuanSucView) findViewById(R.id.tuansuc_1bottom);
		tuansuc_1bottom.setType("1bottom");

		tuansuc_1_2 = (TuanSucView) findViewById(R.id.tuansuc_1_2);
		tuansuc_1_2.setType("1-2");

		tuansuc_2top = (TuanSucView) findViewById(R.id.tuansuc_2top);
		tuansuc_2top.setType("2top");

		tuansuc_2bottom = (TuanSucView) findViewById(R.id.tuansuc_2bottom);
		tuansuc_2bottom.setType("2bottom");

		tuansuc_3top = (TuanSucView) findViewById(R.id.tuansuc_3top);
		tuansuc_3top.setType("3top");

		tuan_join_share = (RelativeLayout) findViewById(R.id.tuan_join_share);
		tuan_join_share.setOnClickListener(this);

		go_mytuan_btn = (Button) findViewById(R.id.go_mytuan_btn);
		go_mytuan_btn.setOnClickListener(this);

		tuan_join_center_title = (TextView) findViewById(R.id.tuan_join_center_title);
		tuan_join_center_descp = (TextView) findViewById(R.id.tuan_join_center_descp);
		tuan_join_bottom_title = (TextView) findViewById(R.id.tuan_join_bottom_title);
		tuan_join_bottom_descp = (TextView) findViewById(R.id.tuan_join_bottom_descp);
	}

	private void initData() {
		accessToken = AccessTokenKeeper.readAccessToken(this);
		tencentOauth2AccessToken = TencentAccessTokenKeeper
				.readAccessToken(this);
		intentData = getIntent();
		// setValue dereferences this without a null check, so the caller must put a "tuanDetail"
		// extra.
		tuanDetail = (TuanDetail) intentData.getSerializableExtra("tuanDetail");

		appContext = (AppContext) getApplication();
		if (appContext.isLogin()) {
			member_id = UIHelper.getSharedPreference(appContext, "member_id");
		}

		nickname = UIHelper.getSharedPreference(appContext, "nickname");

		setValue();
	}

	private void setValue() {
		procs = tuanDetail.getProc();
		// Entry 0 is not shown here. With two entries only the centre texts are set; with three or
		// more, entries 1 and 2 fill centre and bottom; with zero or one entry, the layout's own
		// texts remain.
		if (procs.size() >= 2) {
			TuanDetailModel tuanDetailModel2 = procs.get(1);
			tuan_join_center_title.setText(tuanDetailModel2.getName());
			tuan_join_center_descp.setText(tuanDetailModel2.getDescp());
		}
		if (procs.size() >= 3) {
			TuanDetailModel tuanDetailModel3 = procs.get(2);
			tuan_join_bottom_title.setText(tuanDetailModel3.getName());
			tuan_join_bottom_descp.setText(tuanDetailModel3.getDescp());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.tuan_join_share:
			// Both preferences are read again on each tap, so a message or nickname saved since
			// onCreate is used.
			share_message = UIHelper.getSharedPreference(appContext,
					"share_message");
			nickname = UIHelper.getSharedPreference(appContext, "nickname");

			// The chosen text is handed to UmengCustomPlatform, and init() shows its share UI.
			UmengCustomPlatform umengCustomPlatform = new UmengCustomPlatform(
					this,
					StringUtils.isEmpty(share_message) ? getString(
							R.string.sns_share_recommend, nickname)
							: share_message);
			umengCustomPlatform.init();
			break;
		case R.id.go_mytuan_btn:
			Intent intent = new Intent();
			intent.setClass(this, UserCenterMain.class);
			intent.putExtra("openMyTuan", true);
			startActivity(intent);
			// finish() removes this screen, so Back from the user centre does not return to the
			// join confirmation.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a screen-wide popup shown at the bottom. Its listener maps each button to one
	 * platform: Sina, Tencent, WeChat with false, or WeChat friends with true. Each button, cancel
	 * included, dismisses the popup.
	 */
	private void selectShare() {
		share_message = UIHelper.getSharedPreference(appContext,
				"share_message");
		nickname = UIHelper.getSharedPreference(appContext, "nickname");
		View viewActive = getLayoutInflater().inflate(R.layout.tuan_detail,
				null);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(viewActive.getWindowToken(), 0);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		selectPop = new PopShareButtonWindow(this, viewActive, screenWidth);
		selectPop.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.share_sina_btn:
					selectPop.dismiss();
					checkSinaAuthorization();
					break;
				case R.id.share_tencent_btn:
					checkTencentAuthorization();
					selectPop.dismiss();
					break;
				case R.id.share_weixin_btn:
					checkWeixinAuthorization(false);
					selectPop.dismiss();
					break;
				case R.id.share_weixinfriend_btn:
					checkWeixinAuthorization(true);
					selectPop.dismiss();
					break;
				case R.id.btn_cancel:
					selectPop.dismiss();
					break;
				}
			}
		});
		selectPop.setBackground(R.drawable.pop_bg);
		selectPop.show(Gravity.BOTTOM, 0, 0);
	}

	private void checkSinaAuthorization() {
		// The token is reloaded from storage, so a token saved since onCreate, for example by
		// AuthDialogListener, is seen.
		accessToken = AccessTokenKeeper.readAccessToken(this);
		if (accessToken.isSessionValid()) {
			SinaWeiboHelper.shareMessage(this,
					StringUtils.isEmpty(share_message) ? getString(
							R.string.sns_share_recommend, nickname)
							: share_message);
		} else {
			SinaWeiboHelper.initWeibo();
			// The listener is set before authorize so that a completed login comes back to
			// AuthDialogListener, which stores the token and shares.
			SinaWeiboHelper.setWeiboAuthListener(new AuthDialogListener());
			SinaWeiboHelper.authorize(this);
		}
	}

	private void checkWeixinAuthorization(boolean isWXSceneTimeline) {
		// The flag is passed straight to WeixinHelper.share: true from the share_weixinfriend_btn
		// button, false from share_weixin_btn.
		WeixinHelper.share(
				this,
				StringUtils.isEmpty(share_message) ? getString(
						R.string.sns_share_recommend, nickname) : share_message,
				isWXSceneTimeline);
	}

	// 腾讯微博分享
	public void checkTencentAuthorization() {
		// A stored valid token is used to send at once; the send result comes back to mHandler.
		tencentOauth2AccessToken = TencentAccessTokenKeeper
				.readAccessToken(this);
		if (tencentOauth2AccessToken.isSessionValid()) {
			TencentWeiboHelper
					.sendMesg(
							StringUtils.isEmpty(share_message) ? getString(
									R.string.sns_share_recommend, nickname)
									: share_message, mHandler);
		} else {
			OAuthV2 oAuthV2 = TencentWeiboHelper.getOAuthV2();
			Intent intent = new Intent(this, OAuthV2AuthorizeWebView.class);
			intent.putExtra("oauth", oAuthV2);
			// Request code 2 is what onActivityResult checks to tell this login apart from Sina's
			// SSO callback.
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * Receives the Sina authorization result started from checkSinaAuthorization.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			// The token is rebuilt from the returned bundle; if it is not valid, nothing is stored
			// or shared, and no message is shown.
			accessToken = new Oauth2AccessToken(token, expires_in, uid);
			if (accessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(TuanJoinSucActivity.this,
						accessToken);
				SinaWeiboHelper.shareMessage(TuanJoinSucActivity.this,
						StringUtils.isEmpty(share_message) ? getString(
								R.string.sns_share_recommend, nickname)
								: share_message);
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Created when the activity is constructed, so it runs on the main thread; it is passed to
	 * TencentWeiboHelper.sendMesg, whose result messages it shows as toasts.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Only messages with arg1 HANDLER_TYPE_DO_TENCENT_WEIBO_SHARE are handled. what 1 is
			// success, 3 carries an AppException in obj, and any other what is ignored.
			if (msg.arg1 == AppConstant.HANDLER_TYPE_DO_TENCENT_WEIBO_SHARE) {
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					Toast.makeText(TuanJoinSucActivity.this, "腾讯微博分享成功",
							Toast.LENGTH_SHORT).show();
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					AppException e = (AppException) msg.obj;
					e.makeToast(TuanJoinSucActivity.this);
					break;
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tencent login results arrive here with request code 2. Any other request code goes to
		// Sina's SSO handler, if the helper holds one.
		if (requestCode == 2) {
			// 登录返回处理
			if (resultCode == 2) {
				OAuthV2 o = (OAuthV2) data.getExtras().getSerializable("oauth");
				// Status 0 is the only case that stores the token and sends. Statuses 1 to 3 each
				// show a toast, and any other status is ignored.
				if (o.getStatus() == 0) {
					tencentOauth2AccessToken = new TencentOauth2AccessToken(
							o.getAccessToken(), o.getExpiresIn(), o.getOpenid());
					if (tencentOauth2AccessToken.isSessionValid()) {
						// The helper receives the authorized OAuthV2 before sendMesg is called,
						// and the token is saved so that the next share skips login.
						TencentWeiboHelper.setoAuth(o);
						TencentAccessTokenKeeper.keepAccessToken(
								TuanJoinSucActivity.this,
								tencentOauth2AccessToken);
						TencentWeiboHelper.sendMesg(
								StringUtils.isEmpty(share_message) ? getString(
										R.string.sns_share_recommend, nickname)
										: share_message, mHandler);
					}
				} else {
					switch (o.getStatus()) {
					case 1:
						Toast.makeText(getApplicationContext(), "Request 失败!",
								Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(getApplicationContext(),
								"获取验证码失败!", Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(getApplicationContext(), "Access失败!",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		} else {
			SsoHandler mSsoHandler = SinaWeiboHelper.getmSsoHandler();
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
}
