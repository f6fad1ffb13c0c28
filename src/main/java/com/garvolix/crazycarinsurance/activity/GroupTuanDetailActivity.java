/*
 * Shows one group insurance offer passed in by the list screen as a serialized GroupTuanList
 * extra. The parts from that object (logo, name, organizer, quota progress, join label) are drawn
 * at once. The rating details are fetched by com_id and filled in when mHandler gets the reply.
 * Tapping the join button sends a logged-out user to Login. Otherwise it opens a confirm dialog
 * that joins or cancels, depending on is_participated. The reply handler built by getHandler flips
 * that flag, moves the participate counter, writes the object back into the intent and opens a
 * follow-up dialog. onRestart reruns initData, so the view rebuilds from that updated intent copy.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppConstant;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.GroupTuanDetail;
import com.garvolix.insurance.bean.GroupTuanDetailResult;
import com.garvolix.insurance.bean.GroupTuanList;
import com.garvolix.insurance.bean.JoinGroupTuanResult;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;
import com.garvolix.insurance.widget.MyAlertDialog;
import com.garvolix.insurance.widget.MyAlertDialog.OnBtnClickListener;
import com.garvolix.insurance.widget.PopSeekBar;

/**
 * 团保详情
 */
public class GroupTuanDetailActivity extends Activity implements OnClickListener {

	private ImageView grouptuan_detail_image; // 图标

	private TextView grouptuan_detail_name; // 团保名字
	private TextView group_detail_launch_people; // 发起人

	private Button group_detail_join_btn; // 我要参团按钮
	private PopSeekBar grouptuan_detail_seekbar;// 参团进度条
	private TextView group_detail_qutas; // 名额限制

	private TextView group_detail_qutas_state; // 参团报名的状态

	private RatingBar grouptuan_total_rating; // 综合星级
	private RatingBar grouptuan_buy_rating; // 便捷购买星级
	private RatingBar grouptuan_claims_rating; // 快速定损星级
	private RatingBar grouptuan_service_rating; // 增值服务星级
	private RatingBar grouptuan_renewal_rating; // 人性化续保星级
	private TextView grouptuan_total_text; // 综合评分
	private TextView grouptuan_buy_text; // 便捷购买评分
	private TextView grouptuan_claims_text; // 快速定损评分
	private TextView grouptuan_service_text; // 增值服务评分
	private TextView grouptuan_renewal_text; // 人性化续保评分
	private TextView grouptuan_detail_insintro_text; // 保险介绍

	private Intent intentData;
	
	private Button leftBtn, rightBtn;
	private TextView title;
	/**
	 * Stays empty unless initData finds the user logged in. onClick treats an empty value as
	 * logged out and opens Login instead of the dialog.
	 */
	private String member_id = "";
 
	private GroupTuanList groupTuanListInfo;
	private AppContext appContext;
	private LoadingDialog loadingDialog;
	
	/**
	 * quotas is the group's capacity and participate the current head count, both parsed from the
	 * list strings. After a join or cancel, participate is changed locally rather than fetched
	 * again.
	 */
	private int quotas = 0;
	private int participate = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouptuan_detial);
		setTitle();
		initView();
		// Must follow initView, because initData shows loadingDialog and fills views that initView
		// looks up.
		initData();
	}
	
	private void setTitle(){
		leftBtn = (Button)findViewById(R.id.title_left);
		leftBtn.setText(R.string.back);
		rightBtn = (Button)findViewById(R.id.title_right);
		title = (TextView)findViewById(R.id.title_title);
		leftBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.INVISIBLE);
		title.setText(R.string.main_ins_tuan_title);	
	}

	private void initView() {
		appContext = (AppContext) getApplication();
		loadingDialog = new LoadingDialog(this, R.style.loading_style);
		grouptuan_detail_image = (ImageView) findViewById(R.id.grouptuan_detail_image);
		grouptuan_detail_name = (TextView) findViewById(R.id.grouptuan_detail_name);
		group_detail_launch_people = (TextView) findViewById(R.id.group_detail_launch_people);
		group_detail_join_btn = (Button) findViewById(R.id.group_detail_join_btn);
		grouptuan_detail_seekbar = (PopSeekBar) findViewById(R.id.grouptuan_detail_seekbar);
		group_detail_qutas = (TextView) findViewById(R.id.group_detail_qutas);
		group_detail_qutas_state = (TextView) findViewById(R.id.group_detail_qutas_state);
		grouptuan_total_rating = (RatingBar) findViewById(R.id.grouptuan_total_rating);
		grouptuan_buy_rating = (RatingBar) findViewById(R.id.grouptuan_buy_rating);
		grouptuan_claims_rating = (RatingBar) findViewById(R.id.grouptuan_claims_rating);
		grouptuan_service_rating = (RatingBar) findViewById(R.id.grouptuan_service_rating);
		grouptuan_renewal_rating = (RatingBar) findViewById(R.id.grouptuan_renewal_rating);
		grouptuan_total_text = (TextView) findViewById(R.id.grouptuan_total_text);
		grouptuan_buy_text = (TextView) findViewById(R.id.grouptuan_buy_text);
		grouptuan_claims_text = (TextView) findViewById(R.id.grouptuan_claims_text);
		grouptuan_service_text = (TextView) findViewById(R.id.grouptuan_service_text);
		grouptuan_renewal_text = (TextView) findViewById(R.id.grouptuan_renewal_text);
		grouptuan_detail_insintro_text = (TextView) findViewById(R.id.grouptuan_detail_insintro_text);
	}

	private void initData() {
		// Checked on every initData call, so a user who logs in through gotoLogin and comes back
		// has member_id set by onRestart.
		if (appContext.isLogin()) {
			member_id = UIHelper.getSharedPreference(appContext,
					"member_id");
		}
		// 获取到传递的数据并显示
		intentData = getIntent();
		// 用序列化传递过来的值
		groupTuanListInfo = (GroupTuanList) intentData.getSerializableExtra("grouptuanListInfo");
		// Shown before the request starts; mHandler dismisses it whatever the reply.
		loadingDialog.show();
		setGroupTuanListInfo();
		// com_id must be a decimal integer string; Integer.parseInt throws NumberFormatException
		// on anything else.
		UIHelper.getGroupTuanDetail(appContext, Integer.parseInt(groupTuanListInfo.getCom_id()),
				mHandler);
	}

	/**
	 * Handles only the detail request. Join and cancel replies go to a separate handler from
	 * getHandler.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AppConstant.HANDLER_TYPE_SUCESS:
				GroupTuanDetailResult groupTuanDetailResult = (GroupTuanDetailResult) msg.obj;
				setGroupTuanDetailInfo(groupTuanDetailResult.getGroupTuanDetail());
				break;
			case AppConstant.HANDLER_TYPE_ERROR:
				((AppException) msg.obj).makeToast(GroupTuanDetailActivity.this);
				break;
			}
			// Runs after both cases and also for any other msg.what, so the loading dialog never
			// stays up after a reply.
			dismissDialog();
		};
	};

	/**
	 * The isShowing guard lets both handlers call this without tracking whether the dialog is
	 * still up.
	 */
	private void dismissDialog() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	// 设置团保详情部分的信息
	private void setGroupTuanDetailInfo(GroupTuanDetail groupTuanDetail) {
		// 综合星级
		float total = Float.parseFloat(groupTuanDetail.getOverall());
		// Each score arrives as a string. It is parsed to a float for the stars and shown
		// unchanged as text, so "4.5" sets a 4.5 rating and displays "4.5".
		grouptuan_total_rating.setRating(total);
		grouptuan_total_text.setText(groupTuanDetail.getOverall());
		// 便捷购买星级
		float buy = Float.parseFloat(groupTuanDetail.getBuying());
		grouptuan_buy_rating.setRating(buy);
		grouptuan_buy_text.setText(groupTuanDetail.getBuying());
		// 快速定损星级
		float claims = Float.parseFloat(groupTuanDetail.getClaims());
		grouptuan_claims_rating.setRating(claims);
		grouptuan_claims_text.setText(groupTuanDetail.getClaims());
		// 增值服务星级
		float service = Float.parseFloat(groupTuanDetail.getValue_added());
		grouptuan_service_rating.setRating(service);
		grouptuan_service_text.setText(groupTuanDetail.getValue_added());
		// 人性化续保星级
		float renewal = Float.parseFloat(groupTuanDetail.getRenewal());
		grouptuan_renewal_rating.setRating(renewal);
		grouptuan_renewal_text.setText(groupTuanDetail.getRenewal());
		// 设置保险介绍信息
		grouptuan_detail_insintro_text.setText(groupTuanDetail.getIntroduction());
	}

	// 设置团保的部分信息
	private void setGroupTuanListInfo() {
		// 设置显示的图标
		UrlImageViewHelper.setUrlDrawable(grouptuan_detail_image, "http://img.example"
				+ groupTuanListInfo.getLogo());
		// 设置团保名字
		grouptuan_detail_name.setText(groupTuanListInfo.getName());
		// setTextBold sets both a bold typeface and fake-bold paint on the name.
		setTextBold(grouptuan_detail_name);
		// 设置发起人
		group_detail_launch_people.setText(getString(R.string.grouptuan_launch_people, groupTuanListInfo.getOrganizer()));
		// 设置进度条的显示
		quotas = Integer.parseInt(groupTuanListInfo.getQuotas());
		participate = Integer.parseInt(groupTuanListInfo.getParticipated());
		// With max set to quotas, progress is the share of places taken; quotas 50 and
		// participated 20 fill 40% of the bar.
		grouptuan_detail_seekbar.setMax(quotas);
		grouptuan_detail_seekbar.setProgress(participate);
	 	grouptuan_detail_seekbar.setSeekBarText(groupTuanListInfo.getParticipated());
		// 判断是否已经报完名了
		if (quotas == participate) {
			// Only exact equality counts as full. Then the quota text is hidden and the server's
			// state_m text shows instead; any other count shows the quota limit.
			group_detail_qutas.setVisibility(View.GONE);
			group_detail_qutas_state.setVisibility(View.VISIBLE);
			group_detail_qutas_state.setText(groupTuanListInfo.getState_m());
		} else {
			group_detail_qutas.setVisibility(View.VISIBLE);
			group_detail_qutas.setText(getString(R.string.grouptuan_qutas_text, groupTuanListInfo.getQuotas()));
			group_detail_qutas_state.setVisibility(View.GONE);
		}
		// 设置“我要参团”按钮的默认信息
		String state = groupTuanListInfo.getState();
		// The apply label shows only when the user has not joined and state is "1". A joined user,
		// or a closed group the user never joined, gets the applied label.
		int is_participated = groupTuanListInfo.getIs_participated(); // 是否已经参团的状态
		if (is_participated == 0 && state.equals("1")) {
			group_detail_join_btn.setText(R.string.grouptuan_apply_text);
		} else {
			group_detail_join_btn.setText(R.string.grouptuan_applyed_text);
		}
		// 监听”我要参团“按钮的点击事件
		group_detail_join_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.group_detail_join_btn:
			// Both branches re-enable the button right away, because neither starting Login nor
			// showing the dialog waits for the user.
			group_detail_join_btn.setEnabled(false);
			if (StringUtils.isEmpty(member_id)) {
				gotoLogin();
				group_detail_join_btn.setEnabled(true);
			} else {
				groupTuanApplyDialog();
				group_detail_join_btn.setEnabled(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 团保报名弹出框
	 */
	private void groupTuanApplyDialog() {
		// A group that is not open ("1") takes no new members.
		if (groupTuanListInfo.getIs_participated() == 0 && !"1".equals(groupTuanListInfo.getState())) {
			return;
		}
		// Reaching here means the user has already joined, and may cancel whatever the state, or
		// the group is open to joining.
		final MyAlertDialog tipsDialog = new MyAlertDialog(
				GroupTuanDetailActivity.this, R.style.my_dialog_background_style);
		// 判断是否已经加入了该团保，显示不同的安全提示内容
		int title;
		int message;
		int negative;
		int positive;

		// A flag of 0 picks the join texts; any other value picks the cancel texts.
		if (groupTuanListInfo.getIs_participated() == 0) {
			title = R.string.grouptuan_apply_dialog_tips;
			message = R.string.grouptuan_apply_dialog_message;
			negative = R.string.grouptuan_apply_dialog_cancel;
			positive = R.string.grouptuan_apply_dialog_ok;
		} else {
			title = R.string.grouptuan_apply_delete_title;
			message = R.string.grouptuan_apply_delete_message;
			negative = R.string.grouptuan_apply_delete_cancel;
			positive = R.string.grouptuan_apply_delete_ok;
		}

		tipsDialog.setTitle(title);
		// The group name is passed as the format argument of the chosen message resource.
		tipsDialog.setMessage(getString(message, groupTuanListInfo.getName()));
		tipsDialog.setCancelBtnText(negative);
		tipsDialog.setSureBtnText(positive);
		// Not cancelable, so only the two buttons can close it.
		tipsDialog.setCancelable(false);
		tipsDialog.setTextGravity(Gravity.CENTER);
		tipsDialog.setOnBtnClickListener(new OnBtnClickListener() {
			@Override
			public void onSureBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
				loadingDialog.show();
				// The flag is read again at click time to choose between the join and cancel
				// requests; the id must parse as an int.
				if (groupTuanListInfo.getIs_participated() == 0) {
					UIHelper.getJoinGroupTuan(appContext,
							Integer.parseInt(groupTuanListInfo.getId()),
							member_id, getHandler());
				} else {
					UIHelper.getCancelGroupTuan(appContext,
							Integer.parseInt(groupTuanListInfo.getId()),
							member_id, getHandler());
				}

			}

			@Override
			public void onCancelBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
			}
		});
		tipsDialog.show();
	}

	/**
	 * 加入/删除团保的Handler
	 */
	private Handler getHandler() {
		// A new Handler is built per request. It updates the same activity fields that
		// setGroupTuanListInfo and the follow-up dialog read.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_SUCESS:
					JoinGroupTuanResult joinGroupTuanResult = (JoinGroupTuanResult) msg.obj;
					String message = joinGroupTuanResult.getMessage();
					// Only a message equal to "true" after lowercasing changes state. Any other
					// text leaves the flag, count and label as they were and shows no dialog, but
					// the loading dialog is still dismissed.
					if (message.toLowerCase().equals("true")) {
						// The flag toggles between 0 and 1, and the new value sets the direction.
						// Joining goes 0 to 1 with participate 20 to 21; cancelling goes 1 to 0
						// with 21 to 20.
						groupTuanListInfo.setIs_participated(groupTuanListInfo
								.getIs_participated() == 0 ? 1 : 0);
						if (groupTuanListInfo.getIs_participated() == 0) {
							participate--;
							group_detail_join_btn.setText(R.string.grouptuan_apply_text);
						} else {
							participate++;
							group_detail_join_btn.setText(R.string.grouptuan_applyed_text);
						}
						// Kept in the intent's copy too, so onRestart's initData shows the new state.
						groupTuanListInfo.setParticipated(String.valueOf(participate));
						intentData.putExtra("grouptuanListInfo", groupTuanListInfo);
						groupTuanApplySucDialog(groupTuanListInfo);
					}
					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj).makeToast(GroupTuanDetailActivity.this);
					break;
				}
				dismissDialog();
			}
		};
		return mHandler;
	}

	private void gotoLogin() {
		Intent intent = new Intent();
		intent.setClass(this, Login.class);
		intent.putExtra("isNext", 1);
		// The intent starts Login with isNext set to 1 and leaves this activity on the stack;
		// coming back triggers onRestart.
		startActivity(intent);
	}

	/**
	 * 报名成功弹出是否报名新团保的提示
	 */
	private void groupTuanApplySucDialog(final GroupTuanList groupTuanListInfo) {
		final MyAlertDialog tipsDialog = new MyAlertDialog(
				GroupTuanDetailActivity.this, R.style.my_dialog_background_style);
		// A cancel that succeeded gets its own title and message.
		boolean joined = groupTuanListInfo.getIs_participated() != 0;
		// Both title and message depend on whether the last action was a join. A cancel uses
		// literal strings, not resources.
		tipsDialog.setTitle(joined ? getString(R.string.grouptuan_applysuc_dialog_tips) : "取消成功");
		tipsDialog.setMessage(joined ? getString(R.string.grouptuan_applysuc_dialog_message) : "已取消报名。");
		tipsDialog.setCancelBtnText(R.string.grouptuan_applysuc_dialog_cancel);
		tipsDialog.setSureBtnText(R.string.grouptuan_applysuc_dialog_ok);
		tipsDialog.setCancelable(false);
		tipsDialog.setTextGravity(Gravity.CENTER);
		tipsDialog.setOnBtnClickListener(new OnBtnClickListener() {
			@Override
			public void onSureBtnClick(MyAlertDialog dialog) {
				// The sure button leaves the detail screen.
				dialog.dismiss();
				GroupTuanDetailActivity.this.finish();
			}

			@Override
			public void onCancelBtnClick(MyAlertDialog dialog) {
				//更新详情页
				grouptuan_detail_seekbar.setMax(quotas);
				// Redraws the progress and quota area as setGroupTuanListInfo does, using the
				// updated participate. With quotas 50, a join taking participate from 49 to 50
				// swaps the limit text for state_m, which is still the value first passed in.
				grouptuan_detail_seekbar.setProgress(participate);
				grouptuan_detail_seekbar.setSeekBarText(groupTuanListInfo.getParticipated());
				if (quotas == participate) {
					group_detail_qutas.setVisibility(View.GONE);
					group_detail_qutas_state.setVisibility(View.VISIBLE);
					group_detail_qutas_state.setText(groupTuanListInfo.getState_m());
				} else {
					group_detail_qutas.setVisibility(View.VISIBLE);
					group_detail_qutas.setText(getString(R.string.grouptuan_qutas_text, groupTuanListInfo.getQuotas()));
					group_detail_qutas_state.setVisibility(View.GONE);
				}
				grouptuan_detail_seekbar.setProgress(participate);
				// The label follows only the joined flag here, without the state "1" check made in
				// setGroupTuanListInfo.
				group_detail_join_btn.setText(joined ? R.string.grouptuan_applyed_text : R.string.grouptuan_apply_text);
				dialog.dismiss();
			}
		});
		tipsDialog.show();
	}
	
	/**
	 * 设置字体的粗体样式
	 */
	public static void setTextBold(TextView textView){
		//设置字体
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); 
		//设置fake bold属性
		textView.getPaint().setFakeBoldText(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reads the intent extra updated by the join handler and reruns the detail request, so the
		// loading dialog shows again on each return.
		initData(); // 再次初始化值
	}
}
