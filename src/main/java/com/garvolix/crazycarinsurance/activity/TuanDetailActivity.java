/*
 * Shows one group-buy offer and lets the member join it, cancel an earlier join, share it on
 * social platforms, or open a page with its full description. onCreate binds the views, then
 * initData reads the intent extras and saved login values and requests the offer. Every network
 * reply comes back through mHandler, which fills the screen, confirms a cancel or handles a
 * share-name reply. Sharing first sends the name typed in createDialog, and only a "true" reply
 * moves on to the join page or the share platform, with isJoinTuan remembering which. Sina and
 * Tencent shares reuse a saved token while it is valid; otherwise they run an authorization step
 * whose result reaches AuthDialogListener or onActivityResult before the message is sent.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolix.crazycarinsurance.AppConstant;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.JoinTuanResult;
import com.garvolix.insurance.bean.ShareRebateResult;
import com.garvolix.insurance.bean.TuanDetail;
import com.garvolix.insurance.bean.TuanDetailModel;
import com.garvolix.insurance.bean.TuanDetailResult;
import com.garvolix.insurance.common.DateUtils;
import com.garvolix.insurance.common.SinaWeiboHelper;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.TencentWeiboHelper;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.common.WeixinHelper;
import com.garvolix.insurance.umeng.UmengCustomPlatform;
import com.garvolix.insurance.widget.LoadingDialog;
import com.garvolix.insurance.widget.MyAlertDialog;
import com.garvolix.insurance.widget.PopShareButtonWindow;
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
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements OnClickListener so that a single onClick handles the title, join, share and
 * description taps by view id.
 */
public class TuanDetailActivity extends Activity implements View.OnClickListener {
	private Button leftBtn;
	private Button rightBtn;

	private TextView title;
	private AppContext appContext;
	private LoadingDialog loadingDialog;

	/**
	 * tuan_id, city_id and type come from the launching intent with defaults 0, 1 and 0; type 1
	 * hides the title's right button and type 2 turns it into a cancel-join button.
	 */
	private int tuan_id, city_id, type;
	private Intent intentData;
	private String nickname = "", member_id = "";

	private Button tuan_join_btn;
	private Button tuan_share_btn;

	private TextView tuan_detail_name;
	private ImageView tuan_detail_logo;
	private ImageView tuan_detail_pic;
	private TextView tuan_detail_time;
	private TextView tuan_detail_quotas;
	private TextView tuan_share_award;
	private LinearLayout tuan_feature_layout;
	private LinearLayout tuan_detail_award_layout;
	private LinearLayout tuan_detail_service_layout;
	private TextView tuan_detail_activitytime;
	private TextView tuan_detail_carins_explain;
	private LinearLayout tuan_activity_flow_layout;

	private RelativeLayout tuan_award_layout;
	private LinearLayout tuan_service_layout;
	private LinearLayout tuan_flow_layout;

	private TextView tuan_detail_service_title;
	private LayoutInflater mInflater;
	/**
	 * Records which action the pending share-name request belongs to: 0 before any, 1 join, 2
	 * share; createDialog's sure button sets it and mHandler reads it when the SHARE_BACK_REBATE
	 * reply arrives.
	 */
	private int isJoinTuan = 0;
	private TuanDetail tuanDetail;
	private PopShareButtonWindow selectPop;
	private RelativeLayout tuan_detail_descp_layout;
	private EditText editText;
	/**
	 * Static, so the Sina token loaded or obtained here is shared by every instance of this
	 * activity.
	 */
	public static Oauth2AccessToken accessToken; // 授权信息
	private TencentOauth2AccessToken tencentOauth2AccessToken;
	/**
	 * Server-supplied share text; when it is empty, every share path falls back to the
	 * sns_share_recommend string with nickname filled in.
	 */
	private String share_message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuan_detail);
		// Order matters: initData shows loadingDialog and sets rightBtn, and initView and setTitle
		// must create those first.
		setTitle();
		initView();
		initData();
	}

	private void setTitle() {
		leftBtn = (Button) findViewById(R.id.title_left);
		leftBtn.setText(R.string.back);
		rightBtn = (Button) findViewById(R.id.title_right);
		title = (TextView) findViewById(R.id.title_title);
		leftBtn.setOnClickListener(this);
		title.setText(R.string.main_ins_tuan_title);
	}

	private void initView() {

		appContext = (AppContext) getApplication();
		loadingDialog = new LoadingDialog(this, R.style.loading_style);

		tuan_detail_logo = (ImageView) findViewById(R.id.tuan_detail_logo);
		tuan_detail_pic = (ImageView) findViewById(R.id.tuan_detail_pic);
		tuan_detail_name = (TextView) findViewById(R.id.tuan_detail_name);
		tuan_detail_time = (TextView) findViewById(R.id.tuan_detail_time);
		tuan_detail_quotas = (TextView) findViewById(R.id.tuan_detail_quotas);
		tuan_join_btn = (Button) findViewById(R.id.tuan_join_btn);
		tuan_share_award = (TextView) findViewById(R.id.tuan_share_award);
		tuan_share_btn = (Button) findViewById(R.id.tuan_share_btn);
		tuan_share_btn.setOnClickListener(this);

		tuan_feature_layout = (LinearLayout) findViewById(R.id.tuan_feature_layout);
		tuan_detail_award_layout = (LinearLayout) findViewById(R.id.tuan_detail_award_layout);
		tuan_detail_service_layout = (LinearLayout) findViewById(R.id.tuan_detail_service_layout);
		tuan_detail_activitytime = (TextView) findViewById(R.id.tuan_detail_activitytime);
		tuan_detail_carins_explain = (TextView) findViewById(R.id.tuan_detail_carins_explain);
		tuan_activity_flow_layout = (LinearLayout) findViewById(R.id.tuan_activity_flow_layout);

		tuan_detail_descp_layout = (RelativeLayout) findViewById(R.id.tuan_detail_descp_layout);
		tuan_detail_descp_layout.setOnClickListener(this);

		tuan_award_layout = (RelativeLayout) findViewById(R.id.tuan_award_layout);
		tuan_service_layout = (LinearLayout) findViewById(R.id.tuan_service_layout);
		tuan_flow_layout = (LinearLayout) findViewById(R.id.tuan_flow_layout);

		tuan_detail_service_title = (TextView) findViewById(R.id.tuan_detail_service_title);

	}

	private void initData() {
		// onRestart also runs this, so returning to the screen rereads the saved tokens and login
		// values and fetches the offer again, showing the loading dialog each time.
		accessToken = AccessTokenKeeper.readAccessToken(this);
		tencentOauth2AccessToken = TencentAccessTokenKeeper
				.readAccessToken(this);

		mInflater = LayoutInflater.from(this);
		tuanDetail = new TuanDetail();
		intentData = getIntent();
		tuan_id = intentData.getIntExtra("tuan_id", 0);
		city_id = intentData.getIntExtra("city_id", 1);
		type = intentData.getIntExtra("type", 0);

		// Without a login, member_id keeps its previous value, "" on first run, and onClick treats
		// that as logged out and routes to the login page.
		if (appContext.isLogin()) {
			member_id = UIHelper.getSharedPreference(appContext, "member_id");
		}

		nickname = UIHelper.getSharedPreference(appContext, "nickname");

		loadingDialog.show();
		// The detail reply comes back to mHandler as TUANLIST_RES, which fills the views and
		// closes the loading dialog opened above.
		UIHelper.getTuanDetailData(appContext, tuan_id, member_id, mHandler);

		// Any other type leaves the right button as the layout defines it, with no click listener
		// attached.
		if (type == 1) {
			rightBtn.setVisibility(View.INVISIBLE);
		} else if (type == 2) {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText(R.string.tuan_detail_cancel_btn);
			rightBtn.setOnClickListener(this);
		}
	}

	private void setTuanlistInfo() {

		tuan_detail_name.setText(tuanDetail.getName());
		setTextBold(tuan_detail_name);

		String timeStr = "";
		Date beginTime = DateUtils.getDateTime(tuanDetail.getStarttime());
		Date currentDate = new Date();
		// If the start is now or later, the countdown runs to the start time; otherwise it runs to
		// the end time, so an offer that began yesterday shows the distance to its end.
		if (beginTime.compareTo(currentDate) >= 0) {
			timeStr = DateUtils.getDistanceTime(tuanDetail.getStarttime(),
					DateUtils.getDateTimeStr(currentDate));
		} else if (beginTime.compareTo(currentDate) < 0) {
			timeStr = DateUtils.getDistanceTime(tuanDetail.getEndtime(),
					DateUtils.getDateTimeStr(currentDate));
		}

		tuan_detail_time.setText(timeStr);

		// participated and quotas are parsed as integers, and parseInt throws on non-numeric text.
		// A count of 0 shows the no-participant text, 3 of 10 shows "3人已参团", and a count equal to
		// quotas shows the full text. A count above quotas matches no branch, so the text keeps
		// its previous value.
		int yueCount = Integer.parseInt(tuanDetail.getParticipated());
		String.valueOf(yueCount);
		if (yueCount == 0) {
			String mingeStr = "无人参团";
			tuan_detail_quotas.setText(mingeStr);
		} else if (yueCount < Integer.parseInt(tuanDetail.getQuotas())) {
			tuan_detail_quotas.setText(String.valueOf(yueCount) + "人已参团");
		} else if (Integer.parseInt(tuanDetail.getQuotas()) == yueCount) {
			tuan_detail_quotas.setText("名额已满");
		}

		// The click listener is attached only when the member has not joined, so a joined offer
		// shows a greyed button whose taps do nothing here.
		if (tuanDetail.getIs_participated() == 0) {
			tuan_join_btn.setText(getString(R.string.tuan_join_btn_text));
			tuan_join_btn.setOnClickListener(this);
		} else {
			tuan_join_btn.setBackgroundResource(R.drawable.button_step_disable);
			tuan_join_btn.setText(getString(R.string.tuan_joined_btn_text));
		}

	}

	/**
	 * Checks isShowing first, so calling it after the dialog has closed does nothing.
	 */
	private void dismissDialog() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Runs after setTuanlistInfo in the TUANLIST_RES branch; each helper rebuilds its own section
	 * from tuanDetail.
	 */
	private void setTuanDetailInfo() {

		setTuanImage();
		setShareInfo();
		setFeatureInfo();
		setAwardInfo();
		setServiceInfo();
		setActivityInfo();
	}

	/**
	 * A null or empty pic leaves the image as the layout sets it; otherwise the relative path is
	 * appended to the image host prefix and loaded by UrlImageViewHelper.
	 */
	private void setTuanImage() {
		String pic = tuanDetail.getPic_l();
		if (pic == null || "".equals(pic))
			return;
		UrlImageViewHelper.setUrlDrawable(tuan_detail_pic,
				"http://images.example" + pic);
	}

	private void setShareInfo() {
		tuan_share_award.setText(getString(R.string.tuan_sharing_award,
				tuanDetail.getSharing_award()));
	}

	/**
	 * A null feature list hides the section. A non-null list, even an empty one, shows it after
	 * removeAllViews, so a reload does not stack duplicate rows. Any exception while building rows
	 * becomes a toast through AppException instead of propagating.
	 */
	private void setFeatureInfo() {
		try {
			ArrayList<TuanDetailModel> features = tuanDetail.getFeature();
			if (features != null) {
				tuan_feature_layout.setVisibility(View.VISIBLE);
				tuan_feature_layout.removeAllViews();
				final int featuresize = features.size();
				for (int i = 0; i < featuresize; i++) {
					final TuanDetailModel tuanDetailModel = features.get(i);
					LinearLayout feature_layout = (LinearLayout) mInflater
							.inflate(R.layout.tuan_detail_feature, null);
					ImageView tuan_detail_feature_img_item = (ImageView) feature_layout
							.findViewById(R.id.tuan_detail_feature_img_item);

					TextView tuan_detail_feature_name_item = ((TextView) feature_layout
							.findViewById(R.id.tuan_detail_feature_name_item));

					String descp = tuanDetailModel.getDescp();
					tuan_detail_feature_name_item.setText(descp);

					String icon = tuanDetailModel.getIcon();
					// A blank icon or the literal text "null" picks a local drawable from the
					// description: one containing 低 gets the low image, else one containing 分钟
					// gets the fast image, and any other gets the actor image.
					if (StringUtils.isEmpty(icon) || "null".equals(icon)) {
						if (descp.contains("低")) {
							tuan_detail_feature_img_item
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.tuan_detail_low_img));
						} else if (descp.contains("分钟")) {
							tuan_detail_feature_img_item
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.tuan_detail_fast_img));
						} else {
							tuan_detail_feature_img_item
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.tuan_detail_actor_img));
						}
					} else {
						UrlImageViewHelper.setUrlDrawable(
								tuan_detail_feature_img_item,
								"http://images.example" + icon);
					}
					tuan_feature_layout.addView(feature_layout);
				}
			} else {
				tuan_feature_layout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			AppException.run(e).makeToast(this);
		}

	}

	/**
	 * Each award row gets a label built from its one-based position, so the first award is
	 * labelled with "1"; a null list hides tuan_award_layout, which wraps the row container.
	 */
	private void setAwardInfo() {
		try {
			ArrayList<String> awards = tuanDetail.getAward();
			if (awards != null) {
				tuan_award_layout.setVisibility(View.VISIBLE);
				tuan_detail_award_layout.removeAllViews();
				final int awardsize = awards.size();
				for (int i = 0; i < awardsize; i++) {
					final String award = awards.get(i);
					LinearLayout award_layout = (LinearLayout) mInflater
							.inflate(R.layout.tuan_detail_award, null);
					TextView tuan_award_no_item = (TextView) award_layout
							.findViewById(R.id.tuan_award_no_item);
					tuan_award_no_item
							.setText(getString(R.string.tuan_detail_award_text,
									String.valueOf(i + 1)));
					setTextBold(tuan_award_no_item);
					TextView tuan_award_descp_item = (TextView) award_layout
							.findViewById(R.id.tuan_award_descp_item);
					tuan_award_descp_item.setText(award);

					tuan_detail_award_layout.addView(award_layout);
				}
			} else {
				tuan_award_layout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			AppException.run(e).makeToast(this);
		}
	}

	private void setServiceInfo() {
		if (!StringUtils.isEmpty(tuanDetail.getName())) {
			tuan_detail_service_title.setVisibility(View.VISIBLE);
			String name = tuanDetail.getName();
			// The service title uses the offer name up to the first 团购, so "ABC团购XYZ" gives "ABC";
			// a name without it is used whole.
			tuan_detail_service_title
					.setText(getString(
							R.string.tuan_detail_service_title,
							name.subSequence(
									0,
									(name.indexOf("团购") == -1) ? name.length()
											: name.indexOf("团购"))));
		} else {
			tuan_detail_service_title.setVisibility(View.GONE);
		}
		try {
			ArrayList<TuanDetailModel> services = tuanDetail.getService();
			if (services != null) {
				tuan_service_layout.setVisibility(View.VISIBLE);
				tuan_detail_service_layout.removeAllViews();
				int servicesize = services.size();
				for (int i = 0; i < servicesize; i++) {
					TuanDetailModel tuanDetailModel = services.get(i);
					LinearLayout service_layout = (LinearLayout) mInflater
							.inflate(R.layout.tuan_detail_service, null);
					ImageView tuan_service_icon_item = (ImageView) service_layout
							.findViewById(R.id.tuan_service_icon_item);
					String icon = tuanDetailModel.getIcon();
					// Without an icon, the first two services get their own drawables by position
					// and every later one shares the third. Names and descriptions are trimmed, so
					// a null one throws, ends the loop at that row and shows a toast.
					if (StringUtils.isEmpty(icon) || "null".equals(icon)) {
						if (i == 0) {
							tuan_service_icon_item
									.setImageResource(R.drawable.tuan_service_img1);
						} else if (i == 1) {
							tuan_service_icon_item
									.setImageResource(R.drawable.tuan_service_img2);
						} else {
							tuan_service_icon_item
									.setImageResource(R.drawable.tuan_sevice_img3);
						}

					} else {
						UrlImageViewHelper.setUrlDrawable(
								tuan_service_icon_item,
								"http://images.example" + icon);
					}
					TextView tuan_service_name_item = (TextView) service_layout
							.findViewById(R.id.tuan_service_name_item);
					tuan_service_name_item.setText(tuanDetailModel.getName()
							.trim());
					setTextBold(tuan_service_name_item);
					TextView tuan_service_descp_item = (TextView) service_layout
							.findViewById(R.id.tuan_service_desp_item);
					tuan_service_descp_item.setText(tuanDetailModel.getDescp()
							.trim());

					tuan_detail_service_layout.addView(service_layout);
				}
			} else {
				tuan_service_layout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			AppException.run(e).makeToast(this);
		}
	}

	private void setActivityInfo() {
		try {
			// The time and explanation texts are set before the flow list, so they still show if
			// building the steps throws.
			tuan_detail_activitytime.setText(tuanDetail.getActivitytime());
			tuan_detail_carins_explain.setText(tuanDetail
					.getCarins_explaination());

			ArrayList<TuanDetailModel> procs = tuanDetail.getProc();
			if (procs != null) {

				tuan_flow_layout.setVisibility(View.VISIBLE);
				tuan_activity_flow_layout.removeAllViews();
				int procsize = procs.size();
				for (int i = 0; i < procsize; i++) {
					TuanDetailModel tuanDetailModel = procs.get(i);
					LinearLayout pro_layout = (LinearLayout) mInflater.inflate(
							R.layout.tuan_detail_pro, null);
					TextView tuan_pro_name_item = (TextView) pro_layout
							.findViewById(R.id.tuan_pro_name_item);
					tuan_pro_name_item.setText(tuanDetailModel.getName());
					TextView tuan_pro_descp_item = (TextView) pro_layout
							.findViewById(R.id.tuan_pro_descp_item);
					tuan_pro_descp_item.setText(tuanDetailModel.getDescp());

					tuan_activity_flow_layout.addView(pro_layout);

					// A separator layout goes between steps but not after the last, so three steps
					// give step, separator, step, separator, step.
					if (i < procs.size() - 1) {
						LinearLayout pro_layout2 = (LinearLayout) mInflater
								.inflate(R.layout.tuan_detail_pro2, null);

						tuan_activity_flow_layout.addView(pro_layout2);
					}
				}
			} else {
				tuan_flow_layout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			AppException.run(e).makeToast(this);
		}
	}

	/**
	 * Replies arrive here, and arg1 tells them apart: HANDLER_TYPE_DO_TENCENT_WEIBO_SHARE is a
	 * Tencent Weibo share result, CANCEL_TUAN a JoinTuanResult, SHARE_BACK_REBATE a
	 * ShareRebateResult and TUANLIST_RES a TuanDetailResult. In every branch, what 1 means success
	 * with the result in obj, and 3 means failure with an AppException in obj.
	 */
	Handler mHandler = new Handler() {
		// Runs on the thread that built the handler, which is the UI thread because it is a field
		// initialised with the activity, so views can be touched directly.
		public void handleMessage(Message msg) {
			if (msg.arg1 == AppConstant.HANDLER_TYPE_DO_TENCENT_WEIBO_SHARE) {// 腾讯微博分享结果
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					Toast.makeText(TuanDetailActivity.this, "腾讯微博分享成功!",
							Toast.LENGTH_SHORT).show();
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					// 错误提示
					((AppException) msg.obj).makeToast(TuanDetailActivity.this);
					break;
				}
				dismissDialog();
			} else if (msg.arg1 == AppConstant.CANCEL_TUAN) {
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					JoinTuanResult joinTuanResult = (JoinTuanResult) msg.obj;
					String message = joinTuanResult.getMessage();
					// The cancel reply is compared to "true" ignoring case, while the share reply
					// at SHARE_BACK_REBATE is compared exactly.
					if (message.toLowerCase().equals("true")) {
						Toast.makeText(TuanDetailActivity.this, "取消参加团购成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(TuanDetailActivity.this, "取消参加团购失败",
								Toast.LENGTH_SHORT).show();
					}
					// The activity closes on any successful cancel reply, whether its message was
					// true or not; an error reply leaves it open.
					finish();
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					// 错误提示
					((AppException) msg.obj).makeToast(TuanDetailActivity.this);
					break;
				}
				dismissDialog();
			} else if (msg.arg1 == AppConstant.SHARE_BACK_REBATE) {
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					// Unlike the other branches, this one closes the loading dialog inside each
					// case rather than after the switch.
					dismissDialog();
					ShareRebateResult shareRebateResult = (ShareRebateResult) msg.obj;
					String message = shareRebateResult.getMessage();
					String shareMessage = shareRebateResult
							.getSharing_message();
					if (message.equals("true")) {
						if (!StringUtils.isEmpty(shareMessage)
								&& !"null".equals(shareMessage))
							UIHelper.putSharedPreference(appContext,
									"share_message", shareMessage);
						// editText is the field createDialog sets, and getShareRebateData is
						// called here only from that dialog's sure button, so it holds the name
						// just accepted; that name replaces the saved nickname.
						nickname = editText.getText().toString();
						UIHelper.putSharedPreference(appContext, "nickname", nickname);
						// The share text comes from this reply's message, else from the name just
						// saved.
						share_message = "null".equals(shareMessage) ? "" : shareMessage;

						// With isJoinTuan at 1 the join page opens. With 2 the custom share
						// platform opens, using the server text or, if that is empty, the
						// recommend text built from the new nickname.
						if (isJoinTuan == 1) {// 如果是参加团购成功
							goJoinTuanActivity();
						} else if (isJoinTuan == 2) {// 如果是分享成功
							// 显示选择分享窗口
							UmengCustomPlatform umengCustomPlatform = new UmengCustomPlatform(
									TuanDetailActivity.this,
									StringUtils.isEmpty(share_message) ? getString(
											R.string.sns_share_recommend,
											nickname)
											: share_message);

							umengCustomPlatform.init();
						}
					} else {
						// Only the exact reply for a taken share name gets a response: an alert
						// that leads back to the share dialog. Any other non-true reply shows
						// nothing.
						if (message.equals("sharing name already existed!")) {// 分享号已占用
							createErrorDialg();
						}

					}
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					dismissDialog();
					// 错误提示
					((AppException) msg.obj).makeToast(TuanDetailActivity.this);
					break;
				}
			} else if (msg.arg1 == AppConstant.TUANLIST_RES) {
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					TuanDetailResult tuanDetailResult = (TuanDetailResult) msg.obj;

					// tuanDetail is replaced with the server copy before the fill methods run,
					// since all of them read from it.
					tuanDetail = tuanDetailResult.getTuanDetail();
					setTuanlistInfo();
					setTuanDetailInfo();
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					// 错误提示
					((AppException) msg.obj).makeToast(TuanDetailActivity.this);
					break;
				}
				dismissDialog();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only the description case uses this intent; the other cases start their own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			if (StringUtils.isEmpty(member_id)) {
				gotoSelfLogin();
			} else {
				loadingDialog.show();
				// part_id comes from the launching intent, default 0, and goes with the cancel
				// request; the reply arrives as CANCEL_TUAN.
				int part_id = intentData.getIntExtra("part_id", 0);
				UIHelper.getCancelTuanData(appContext, tuan_id, member_id,
						part_id, mHandler);
			}
			break;
		case R.id.tuan_join_btn:
			if (StringUtils.isEmpty(member_id)) {
				gotoTuanJoinLogin();
			} else {
				// Disabled before leaving so a second tap cannot start another join; onResume
				// enables it again.
				tuan_join_btn.setEnabled(false);
				goJoinTuanActivity();
			}
			// finish runs in both branches, so this screen closes whether the member goes to the
			// join page or the login page.
			finish();
			// 参团统计 友盟
			MobclickAgent.onEvent(TuanDetailActivity.this, "tuan_participate");
			break;
		case R.id.tuan_share_btn:
			if (StringUtils.isEmpty(member_id)) {
				gotoSelfLogin();
			} else {
				// Stays disabled until the share dialog's sure or cancel button, or onResume,
				// enables it again.
				tuan_share_btn.setEnabled(false);
				createDialog(2);
			}
			break;
		case R.id.tuan_detail_descp_layout:
			intent.setClass(this, TuanActivityExplainActivity.class);
			// tuanDetail is the blank object from initData until the detail reply arrives, so an
			// earlier tap sends its unset description.
			intent.putExtra("activityExplain",
					tuanDetail.getActivity_description());
			startActivity(intent);
			break;
		}
	}

	/** 跳转到团购参团信息页面 */
	private void goJoinTuanActivity() {
		Intent intent = new Intent();
		intent.setClass(this, TuanJoinActivity.class);
		intent.putExtra("city_id", city_id);
		// putExtra accepts tuanDetail only because TuanDetail is Serializable or Parcelable.
		intent.putExtra("tuanDetail", tuanDetail);
		startActivity(intent);
	}

	/** 跳转登录Activity */
	private void gotoSelfLogin() {
		Intent intent = new Intent();
		// Plain login with isNext set to 1 and no follow-up data, unlike gotoTuanJoinLogin.
		intent.setClass(this, Login.class);
		intent.putExtra("isNext", 1);
		startActivity(intent);
	}

	/** 参与团购跳转登录Activity */
	private void gotoTuanJoinLogin() {
		Intent intent = new Intent();
		intent.setClass(this, Login.class);
		// Carries the join page class and a map holding the same city_id and tuanDetail that
		// goJoinTuanActivity sends directly.
		intent.putExtra("nextActivity", TuanJoinActivity.class);
		// 参加团购 展示数据
		HashMap<String, Object> nextData = new HashMap<String, Object>();
		nextData.put("city_id", city_id);
		nextData.put("tuanDetail", tuanDetail);
		intent.putExtra("nextData", nextData);
		startActivity(intent);
	}

	/** 分享号已占用提示 */
	private void createErrorDialg() {
		// The cancel button is hidden and the dialog is not cancelable, so the only way out is the
		// sure button, which reopens the share-name dialog as type 2.
		MyAlertDialog tipsDialog = new MyAlertDialog(this,
				R.style.my_dialog_background_style);
		tipsDialog.setMessage("该分享号已占用，需要用户换一个分享好！");
		tipsDialog.setCancelable(false);
		tipsDialog.setCancelBtnVisible(View.GONE);
		tipsDialog.setSureBtnText(R.string.qubao_yes);
		tipsDialog.setTextGravity(Gravity.CENTER);
		tipsDialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {

			@Override
			public void onSureBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
				createDialog(2);
			}

			@Override
			public void onCancelBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
			}
		});
		tipsDialog.show();
	}

	/** 弹出分享号编辑框和参团按钮，提交分享号 */
	private void createDialog(final int type) {
		// The saved nickname is reread each time, so the box starts with the latest name, which
		// after a successful reply is the one last accepted.
		nickname = UIHelper.getSharedPreference(appContext, "nickname");
		MyAlertDialog tipsDialog = new MyAlertDialog(this,
				R.style.my_dialog_background_style);
		tipsDialog.setTitle(R.string.share_dialog_tips);
		tipsDialog.setMessage(R.string.share_dialog_message);

		View view = LayoutInflater.from(this)
				.inflate(R.layout.edit_dialog, null);
		editText = (EditText) view.findViewById(R.id.dialog_edit);
		editText.setText(nickname);

		tipsDialog.setView(view);
		tipsDialog.setCancelable(false);
		tipsDialog.setCancelBtnText(R.string.share_dialog_cancel);
		tipsDialog.setSureBtnText(R.string.share_dialog_setup);
		tipsDialog.setTextGravity(Gravity.CENTER);
		tipsDialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {

			@Override
			public void onSureBtnClick(MyAlertDialog dialog) {
				// Type 1 re-enables the join button and type 2 the share button. This runs before
				// the input check, so the button is clickable again even while the empty-name
				// error keeps the dialog open.
				if (type == 1) {
					tuan_join_btn.setEnabled(true);
				} else if (type == 2) {
					tuan_share_btn.setEnabled(true);
				}

				String editStr = editText.getText().toString();
				// An empty entry keeps the dialog open with a red error on the field. A non-empty
				// one closes it, records the action in isJoinTuan and sends the name, and mHandler
				// handles the reply as SHARE_BACK_REBATE.
				if (!StringUtils.isEmpty(editStr)) {

					dialog.dismiss();
					if (type == 1) {
						isJoinTuan = 1;
					} else if (type == 2) {
						isJoinTuan = 2;
					}
					loadingDialog.show();
					UIHelper.getShareRebateData(appContext, member_id, editStr,
							mHandler);
				} else {
					CharSequence error = Html
							.fromHtml("<font color='red'>请输入分享号！</font>");
					editText.setError(error);
				}
			}

			@Override
			public void onCancelBtnClick(MyAlertDialog dialog) {
				if (type == 1) {
					tuan_join_btn.setEnabled(true);
				} else if (type == 2) {
					tuan_share_btn.setEnabled(true);
				}
				dialog.dismiss();
			}
		});
		tipsDialog.show();
	}

	private void selectShare() {
		// Reads the saved share text and nickname, then shows the platform picker at the bottom,
		// sized to the screen width; each platform button dismisses the popup and starts that
		// platform's share.
		share_message = UIHelper.getSharedPreference(appContext,
				"share_message");
		nickname = UIHelper.getSharedPreference(appContext, "nickname");

		View view = getLayoutInflater().inflate(R.layout.tuan_detail, null);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		selectPop = new PopShareButtonWindow(TuanDetailActivity.this, view,
				screenWidth);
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
		// The token is reread from storage on each call, so one saved by AuthDialogListener is
		// picked up; an invalid one starts authorization, after which AuthDialogListener saves the
		// token and shares.
		accessToken = AccessTokenKeeper.readAccessToken(this);
		if (accessToken.isSessionValid()) {
			SinaWeiboHelper
					.shareMessage(
							this,
							StringUtils.isEmpty(share_message) ? getString(
									R.string.sns_share_recommend, nickname)
									: share_message);
		} else {
			SinaWeiboHelper.initWeibo();
			SinaWeiboHelper.setWeiboAuthListener(new AuthDialogListener());
			SinaWeiboHelper.authorize(this);
		}
	}

	/**
	 * 微信分享
	 */
	private void checkWeixinAuthorization(boolean shareToFriends) {
		// The weixinfriend button passes true here and the weixin button passes false; the text
		// falls back to the recommend string like the other platforms.
		WeixinHelper.share(
				this,
				StringUtils.isEmpty(share_message) ? getString(
						R.string.sns_share_recommend, nickname)
						: share_message, shareToFriends);
	}

	/**
	 * 检测腾讯微博后台授权
	 */
	public void checkTencentAuthorization() {
		// 读取上次保存的 AccessToken等信息
		tencentOauth2AccessToken = TencentAccessTokenKeeper
				.readAccessToken(this);
		// 判断是否已存在身份信息，如存在则直接发送腾讯微博
		if (tencentOauth2AccessToken.isSessionValid()) {
			TencentWeiboHelper.sendMesg(
					StringUtils.isEmpty(share_message) ? getString(
							R.string.sns_share_recommend, nickname)
							: share_message, mHandler);
		} else {// 如果不存在身份信息，则打开授权页面获取

			// Opens the authorization web page with request code 2, the code onActivityResult uses
			// to pick up its reply.
			OAuthV2 oAuthV2 = TencentWeiboHelper.getOAuthV2();
			Intent intent = new Intent(this, OAuthV2AuthorizeWebView.class);
			intent.putExtra("oauth", oAuthV2);
			startActivityForResult(intent, 2);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the Tencent authorization page; any other code goes to the Sina SSO
		// handler, when one exists, to complete the Sina authorization.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			// Only result code 2 is handled. With it, status 0 means a token was obtained,
			// statuses 1, 2 and 3 each show a failure toast, and any other status shows nothing.
			if (resultCode == 2) {
				// 获取授权页面返回的OAuthV2
				OAuthV2 oAuthV2 = (OAuthV2) data.getExtras().getSerializable(
						"oauth");
				// 判断access_token是否正确获取
				if (oAuthV2.getStatus() == 0) {
					tencentOauth2AccessToken = new TencentOauth2AccessToken(
							oAuthV2.getAccessToken(), oAuthV2.getExpiresIn(),
							oAuthV2.getOpenid());
					// The new token is stored and the message sent only when the token is valid;
					// otherwise nothing is shown.
					if (tencentOauth2AccessToken.isSessionValid()) {
						TencentWeiboHelper.setoAuth(oAuthV2);
						// 保存AccessToken等信息
						TencentAccessTokenKeeper.keepAccessToken(this,
								tencentOauth2AccessToken);
						// 发表微博
						TencentWeiboHelper
								.sendMesg(
										StringUtils.isEmpty(share_message) ? getString(
												R.string.sns_share_recommend,
												nickname) : share_message,
										mHandler);

					}
				} else {

					switch (oAuthV2.getStatus()) {
					case 1:
						Toast.makeText(getApplicationContext(),
								"Request 失败!", Toast.LENGTH_SHORT).show();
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
			SsoHandler mSsoHandler = SinaWeiboHelper.getmSsoHandler();
			if (mSsoHandler != null)
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public static void setTextBold(TextView textView) {
		// 设置加粗
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		TextPaint tp = textView.getPaint();
		tp.setFakeBoldText(true);
	}

	// 新浪微博回调
	class AuthDialogListener implements WeiboAuthListener {
		/**
		 * Builds a token from the access_token, expires_in and uid in the returned bundle, and
		 * stores it and shares only if it is valid; cancelling does nothing and errors toast their
		 * message.
		 */
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			accessToken = new Oauth2AccessToken(token, expires_in, uid);
			if (accessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(TuanDetailActivity.this,
						accessToken);
				SinaWeiboHelper.shareMessage(TuanDetailActivity.this,
						StringUtils.isEmpty(share_message) ? getString(
								R.string.sns_share_recommend, nickname)
								: share_message);
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(TuanDetailActivity.this.getApplicationContext(),
					e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(TuanDetailActivity.this.getApplicationContext(),
					e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/** 恢复参团和分享按钮可点击，刷新会员ID */
	@Override
	protected void onResume() {
		// Re-enables buttons that the click handlers disabled before leaving or opening dialogs,
		// and picks up a member_id saved by a login made in the meantime.
		super.onResume();
		tuan_join_btn.setEnabled(true);
		tuan_share_btn.setEnabled(true);
		if (appContext.isLogin()) {
			member_id = UIHelper.getSharedPreference(appContext, "member_id");
		}
	}

	@Override
	protected void onRestart() {
		// Runs initData again, so coming back from another activity such as the login page reloads
		// the offer with the current member_id.
		super.onRestart();
		initData();
	}

}
