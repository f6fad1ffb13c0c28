/*
 * Shows one group-insurance offer passed in through the starting Intent. Header fields are filled
 * at once from that list entry, then the detail ratings and introduction are requested and filled
 * when the reply reaches mHandler. The title's right button sends a cancel request to the same
 * handler, which toasts the outcome and closes the screen. The join button opens a confirmation
 * dialog; confirming sends a join request whose reply goes to a handler built for that request,
 * and success opens a second dialog that either updates the count on screen or closes it. The
 * loading dialog shown before each request is dismissed by whichever handler gets the reply.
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
import android.widget.Toast;

import com.garvolix.crazycarinsurance.AppConstant;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.GroupTuanDetail;
import com.garvolix.insurance.bean.GroupTuanDetailResult;
import com.garvolix.insurance.bean.GroupTuanList;
import com.garvolix.insurance.bean.JoinGroupTuanResult;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;
import com.garvolix.insurance.widget.MyAlertDialog;
import com.garvolix.insurance.widget.MyAlertDialog.OnBtnClickListener;
import com.garvolix.insurance.widget.PopSeekBar;

/**
 * Acts as the click listener for the back button, the cancel button and the join button, and
 * onClick tells them apart by view id.
 */
public class UserGroupTuanDetailActivity extends Activity implements OnClickListener
{

	private Button leftBtn;
	private Button rightBtn;
	private TextView title;

	private AppContext appContext;
	private Intent intentData;
	private GroupTuanList groupTuanListInfo;
	/**
	 * Stays empty when the user is not logged in, and is still sent as-is with the cancel and join
	 * requests.
	 */
	private String member_id = "";
	/**
	 * Shared by all three requests and dismissed by whichever handler receives the reply.
	 */
	private LoadingDialog loadingDialog;

	// 组团内容控件
	private ImageView grouptuan_detail_image;
	private TextView grouptuan_detail_name;
	private TextView group_detail_launch_people;
	private Button group_detail_join_btn;
	private PopSeekBar grouptuan_detail_seekbar;
	private TextView group_detail_qutas;
	private TextView group_detail_qutas_state;

	// 组团保险综合评分
	private RatingBar grouptuan_total_rating; // 评分
	private RatingBar grouptuan_buy_rating;
	private RatingBar grouptuan_claims_rating;
	private RatingBar grouptuan_service_rating;
	private RatingBar grouptuan_renewal_rating;

	private TextView grouptuan_total_text; // 评分值
	private TextView grouptuan_buy_text;
	private TextView grouptuan_claims_text;
	private TextView grouptuan_service_text;
	private TextView grouptuan_renewal_text;

	private TextView grouptuan_detail_insintro_text; // 组团保险介绍

	/**
	 * 设置Title的风格
	 */
	private void setTitle()
	{
		leftBtn = (Button) findViewById(R.id.title_left);
		leftBtn.setText(R.string.back);
		rightBtn = (Button) findViewById(R.id.title_right);
		title = (TextView) findViewById(R.id.title_title);
		leftBtn.setOnClickListener(this);
		// The right title button is the cancel action, handled in onClick under R.id.title_right.
		rightBtn.setText(R.string.user_grouptuan_cancel_btn);
		rightBtn.setOnClickListener(this);
		title.setText(R.string.main_ins_tuan_title);
	}

	/**
	 * 初始化View控件
	 */
	private void initView()
	{
		// Must be set here because initData calls appContext.isLogin() and passes appContext to
		// every request.
		appContext = (AppContext) getApplication();
		loadingDialog = new LoadingDialog(this, R.style.loading_style);

		grouptuan_detail_image = (ImageView) findViewById(R.id.grouptuan_detail_image);
		grouptuan_detail_name = (TextView) findViewById(R.id.grouptuan_detail_name);
		group_detail_launch_people = (TextView) findViewById(R.id.group_detail_launch_people);
		group_detail_join_btn = (Button) findViewById(R.id.group_detail_join_btn);
		grouptuan_detail_seekbar = (PopSeekBar) findViewById(R.id.grouptuan_detail_seekbar);
		group_detail_qutas = (TextView) findViewById(R.id.group_detail_qutas);
		group_detail_qutas_state = (TextView) findViewById(R.id.group_detail_qutas_state);

		// 保险综合评分
		grouptuan_total_rating = (RatingBar) findViewById(R.id.grouptuan_total_rating); // 控件
		grouptuan_buy_rating = (RatingBar) findViewById(R.id.grouptuan_buy_rating);
		grouptuan_claims_rating = (RatingBar) findViewById(R.id.grouptuan_claims_rating);
		grouptuan_service_rating = (RatingBar) findViewById(R.id.grouptuan_service_rating);
		grouptuan_renewal_rating = (RatingBar) findViewById(R.id.grouptuan_renewal_rating);

		grouptuan_total_text = (TextView) findViewById(R.id.grouptuan_total_text); // 评分值
		grouptuan_buy_text = (TextView) findViewById(R.id.grouptuan_buy_text);
		grouptuan_claims_text = (TextView) findViewById(R.id.grouptuan_claims_text);
		grouptuan_service_text = (TextView) findViewById(R.id.grouptuan_service_text);
		grouptuan_renewal_text = (TextView) findViewById(R.id.grouptuan_renewal_text);

		grouptuan_detail_insintro_text = (TextView) findViewById(R.id.grouptuan_detail_insintro_text); // 描述
	}

	private void initData()
	{
		if (appContext.isLogin())
		{
			// Read from shared preferences only after the login check passes, so a logged-out user
			// keeps the empty default.
			member_id = UIHelper.getSharedPreference(appContext, "member_id");
		}

		intentData = getIntent();
		// The starting Intent must carry a GroupTuanList under this key, because the next calls
		// read its fields and a null entry throws a NullPointerException.
		groupTuanListInfo = (GroupTuanList) intentData.getSerializableExtra("grouptuanListInfo");
		// Shown before the request and dismissed by mHandler when the reply arrives.
		loadingDialog.show();
		// Header fields come straight from the list entry and need no network reply.
		setGroupTuanListInfo(); // 组团保险列表信息

		/** 加载组团保险详情信息 */
		UIHelper.getGroupTuanDetail(appContext, Integer.parseInt(groupTuanListInfo.getCom_id()), mHandler);

	}

	/**
	 * dismiss LoadingDialog
	 */
	private void dismissDialog()
	{
		// The isShowing check makes a second dismiss, or a reply after the dialog is already gone,
		// do nothing.
		if (loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs replies on the thread that
	 * built the activity, where touching views is allowed.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
				case AppConstant.HANDLER_TYPE_SUCESS: // 成功则返回数据
					// Both the detail load and the cancel request reply to this handler. An arg1 of
					// CANCEL_GROUPTUAN is read as the cancel reply, and any other arg1 is cast to
					// GroupTuanDetailResult.
					if (msg.arg1 != AppConstant.CANCEL_GROUPTUAN)
					{
						/** 加载组团保险详情Info */
						GroupTuanDetailResult groupTuanDetailResult = (GroupTuanDetailResult) msg.obj;
						// Fills the five ratings and the introduction from the detail object
						// inside the result.
						setGroupTuanDetailInfo(groupTuanDetailResult.getGroupTuanDetail());
					}
					else
					{
						JoinGroupTuanResult joinGroupTuanResult = (JoinGroupTuanResult) msg.obj;
						String message = joinGroupTuanResult.getMessage();
						// Success is the message text "true" compared case-insensitively, so
						// "TRUE" also counts and any other text is treated as failure.
						if (message.toLowerCase().equals("true"))
						{
							Toast.makeText(UserGroupTuanDetailActivity.this, "取消组团成功！", Toast.LENGTH_SHORT).show();
							// The screen closes on both success and failure of the cancel.
							finish();
						}
						else
						{
							Toast.makeText(UserGroupTuanDetailActivity.this, "取消组团失败！", Toast.LENGTH_SHORT).show();
							finish();
						}
					}

					break;
				case AppConstant.HANDLER_TYPE_ERROR: // 失败则提示错误讯息
					((AppException) msg.obj).makeToast(UserGroupTuanDetailActivity.this);
					break;
			}
			// Runs after every message, including a what value that matches neither case.
			dismissDialog();
		}

	};

	/**
	 * 设置组团保险详细信息
	 * 
	 * @param groupTuanDetail
	 */
	private void setGroupTuanDetailInfo(GroupTuanDetail groupTuanDetail)
	{
		// Each score string is parsed as a float for the bar, while the label shows the raw
		// string, so "4.5" gives a bar at 4.5 and the text "4.5"; a string that is not a number
		// throws NumberFormatException.
		float total = Float.parseFloat(groupTuanDetail.getOverall());
		grouptuan_total_rating.setRating(total); // 评分
		grouptuan_total_text.setText(groupTuanDetail.getOverall()); // 评分值

		float buy = Float.parseFloat(groupTuanDetail.getBuying());
		grouptuan_buy_rating.setRating(buy);
		grouptuan_buy_text.setText(groupTuanDetail.getBuying());

		float claims = Float.parseFloat(groupTuanDetail.getClaims());
		grouptuan_claims_rating.setRating(claims);
		grouptuan_claims_text.setText(groupTuanDetail.getClaims());

		float service = Float.parseFloat(groupTuanDetail.getValue_added());
		grouptuan_service_rating.setRating(service);
		grouptuan_service_text.setText(groupTuanDetail.getValue_added());

		float renewal = Float.parseFloat(groupTuanDetail.getRenewal());
		grouptuan_renewal_rating.setRating(renewal);
		grouptuan_renewal_text.setText(groupTuanDetail.getRenewal());

		grouptuan_detail_insintro_text.setText(groupTuanDetail.getIntroduction());

	}

	private void setGroupTuanListInfo()
	{
		// The logo path from the entry is appended to a fixed image host prefix, and
		// UrlImageViewHelper loads it into the view without blocking this method.
		UrlImageViewHelper.setUrlDrawable(grouptuan_detail_image, "http://images.host.example" + groupTuanListInfo.getLogo());
		grouptuan_detail_name.setText(groupTuanListInfo.getName());
		setTextBold(grouptuan_detail_name);
		group_detail_launch_people.setText(getString(R.string.grouptuan_launch_people, groupTuanListInfo.getOrganizer()));

		// Both counts must be integer strings, or Integer.parseInt throws.
		int quotas = Integer.parseInt(groupTuanListInfo.getQuotas()); // 名额
		int participate = Integer.parseInt(groupTuanListInfo.getParticipated());// 已报名人数

		// With 20 quotas and 12 joined, the bar sits at 12 of 20 with the label "12".
		grouptuan_detail_seekbar.setMax(quotas);
		grouptuan_detail_seekbar.setProgress(participate);
		grouptuan_detail_seekbar.setSeekBarText(groupTuanListInfo.getParticipated());
		// 是否报满
		if (quotas == participate)
		{
			group_detail_qutas.setVisibility(View.GONE);
			group_detail_qutas_state.setVisibility(View.VISIBLE);
			group_detail_qutas_state.setText(groupTuanListInfo.getState_m());
		}
		else
		{
			group_detail_qutas.setVisibility(View.VISIBLE);
			group_detail_qutas.setText(getString(R.string.grouptuan_qutas_text, groupTuanListInfo.getQuotas()));
			group_detail_qutas_state.setVisibility(View.GONE);
		}

		// 设置审核状态
		String state = groupTuanListInfo.getState();
		int is_participated = groupTuanListInfo.getIs_participated(); // 是否报名

		// The join button gets a listener only when the user has not joined and the state is "1".
		// Otherwise it shows the applied label with no listener, so the join case in onClick is
		// never reached.
		if (is_participated == 0 && state.equals("1"))
		{
			group_detail_join_btn.setText(R.string.grouptuan_apply_text);
			group_detail_join_btn.setOnClickListener(this);
		}
		else
		{
			group_detail_join_btn.setText(R.string.user_groutuan_applyed_btn);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before setTitle and initView look up views by id.
		setContentView(R.layout.user_grouptuan_detial);
		setTitle();
		initView();
		// Runs last because it uses appContext and loadingDialog set in initView.
		this.initData();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_left:
				this.finish();
				break;

			case R.id.title_right: // 取消组团
				loadingDialog.show();
				// Cancel sends the entry's id, while the detail load sends com_id. The reply goes
				// to mHandler, which reads it as a cancel reply only when arg1 is
				// CANCEL_GROUPTUAN.
				UIHelper.getCancelGroupTuan(appContext, Integer.parseInt(groupTuanListInfo.getId()), member_id, mHandler);
				break;

			case R.id.group_detail_join_btn: // 我的保险报名状态
				// Disabled while the apply dialog is open so repeated taps cannot stack dialogs,
				// and both dialog buttons enable it again.
				group_detail_join_btn.setEnabled(false);
				// Builds the listener and calls it at once, so the dialog opens on this same tap.
				setOnClick(groupTuanListInfo).onClick(v);
				break;
		}

	}

	/**
	 * Wraps groupTuanApplyDialog in a listener bound to the given entry.
	 */
	private OnClickListener setOnClick(final GroupTuanList groupTuanListInfo)
	{
		OnClickListener onclick = new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				groupTuanApplyDialog(groupTuanListInfo);
			}
		};
		return onclick;
	}

	/**
	 * A new handler is built for each join request and keeps the entry, so a success can update
	 * that entry's counts without going through mHandler.
	 */
	private Handler getHandler(final GroupTuanList groupTuanListInfo)
	{
		Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{

				switch (msg.what)
				{
					case AppConstant.HANDLER_TYPE_SUCESS: // 成功则返回数据
						JoinGroupTuanResult joinGroupTuanResult = (JoinGroupTuanResult) msg.obj;
						String message = joinGroupTuanResult.getMessage();
						// Uses the same case-insensitive "true" rule as the cancel reply.
						if (message.toLowerCase().equals("true"))
						{
							groupTuanApplySucDialog(groupTuanListInfo);
						}
						else
						{
							Toast.makeText(UserGroupTuanDetailActivity.this, "报名失败!", Toast.LENGTH_SHORT).show();
						}
						break;
					case AppConstant.HANDLER_TYPE_ERROR: // 失败则提示错误讯息
						((AppException) msg.obj).makeToast(UserGroupTuanDetailActivity.this);
						break;
				}
				// Dismisses the loading dialog shown in onSureBtnClick.
				dismissDialog();
			}

		};
		return mHandler;
	}

	/**
	 * 显示申请报名对话框
	 */
	private void groupTuanApplyDialog(final GroupTuanList groupTuanListInfo)
	{
		final MyAlertDialog tipsDialog = new MyAlertDialog(this, R.style.my_dialog_background_style);
		tipsDialog.setTitle(R.string.grouptuan_apply_dialog_tips);
		tipsDialog.setMessage(getString(R.string.grouptuan_apply_dialog_message, groupTuanListInfo.getName()));
		tipsDialog.setCancelBtnText(R.string.grouptuan_apply_dialog_cancel);
		tipsDialog.setSureBtnText(R.string.grouptuan_apply_dialog_ok);
		tipsDialog.setTextGravity(Gravity.CENTER);
		// Not cancelable, so the dialog closes only through its two buttons, and each of them
		// enables the join button again.
		tipsDialog.setCancelable(false);
		tipsDialog.setOnBtnClickListener(new OnBtnClickListener()
		{
			@Override
			public void onSureBtnClick(MyAlertDialog dialog)
			{
				group_detail_join_btn.setEnabled(true);
				dialog.dismiss();
				loadingDialog.show();
				// The join request sends the entry's id and member_id, and the handler from
				// getHandler receives the reply.
				UIHelper.getJoinGroupTuan(appContext, Integer.parseInt(groupTuanListInfo.getId()), member_id, getHandler(groupTuanListInfo));
			}

			@Override
			public void onCancelBtnClick(MyAlertDialog dialog)
			{
				group_detail_join_btn.setEnabled(true);
				dialog.dismiss();
			}
		});
		tipsDialog.show();
	}

	/**
	 * 组团保险报名成功
	 */
	private void groupTuanApplySucDialog(final GroupTuanList groupTuanListInfo)
	{
		final MyAlertDialog tipsDialog = new MyAlertDialog(this, R.style.my_dialog_background_style);
		tipsDialog.setTitle(R.string.grouptuan_applysuc_dialog_tips);
		tipsDialog.setMessage(R.string.grouptuan_applysuc_dialog_message);
		tipsDialog.setCancelBtnText(R.string.grouptuan_applysuc_dialog_cancel);
		tipsDialog.setSureBtnText(R.string.grouptuan_applysuc_dialog_ok);
		tipsDialog.setTextGravity(Gravity.CENTER);
		tipsDialog.setOnBtnClickListener(new OnBtnClickListener()
		{
			@Override
			public void onSureBtnClick(MyAlertDialog dialog)
			{
				dialog.dismiss();
				// Confirming the success dialog closes the detail screen.
				finish();
			}

			@Override
			public void onCancelBtnClick(MyAlertDialog dialog)
			{
				// 设置成功之后的状态
				int quotas = Integer.parseInt(groupTuanListInfo.getQuotas()); // 名额
				// The count is raised by one on screen without reloading. For example, 19 of 20
				// becomes 20, which equals quotas and shows the full-state text.
				int participate = Integer.parseInt(groupTuanListInfo.getParticipated()) + 1;// 已报名人数

				grouptuan_detail_seekbar.setMax(quotas);
				grouptuan_detail_seekbar.setProgress(participate);
				grouptuan_detail_seekbar.setSeekBarText(String.valueOf(participate));

				if (quotas == participate)
				{
					group_detail_qutas.setVisibility(View.GONE);
					group_detail_qutas_state.setVisibility(View.VISIBLE);
					group_detail_qutas_state.setText(groupTuanListInfo.getState_m());
				}
				else
				{
					group_detail_qutas.setVisibility(View.VISIBLE);
					// Shows the total quotas, not the places left.
					group_detail_qutas.setText(getString(R.string.grouptuan_qutas_text, groupTuanListInfo.getQuotas()));
					group_detail_qutas_state.setVisibility(View.GONE);
				}

				// Marks the user as applied after a successful join.
				group_detail_join_btn.setText(R.string.grouptuan_applyed_text);
				// Applied, so the button no longer opens the apply dialog.
				group_detail_join_btn.setOnClickListener(null);

				dialog.dismiss();
			}
		});
		tipsDialog.show();
	}

	/**
	 * 加粗字体
	 * 
	 * @param textView
	 */
	public static void setTextBold(TextView textView)
	{
		// Sets a bold default typeface and also fake bold on the paint.
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		textView.getPaint().setFakeBoldText(true);
	}
}
