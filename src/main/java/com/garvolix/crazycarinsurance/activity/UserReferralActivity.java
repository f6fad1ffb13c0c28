/*
 * Lists the signed-in member's referral records, lets the user tick rows in state 1 to total their
 * amounts, pick a cash-back channel from a bottom wheel, enter account details and send one apply
 * request per ticked row. onCreate builds the title bar and binds the views and list, then
 * initData shows the loading dialog and starts the referral-list and channel-list requests. Those
 * requests are handed mHandler, which dispatches on msg.arg1 to fill the lists and the adapter's
 * shared isSelected map, then hides the dialog. wheelHandler receives the chosen wheel index and
 * may fetch saved accounts. applyPending and applyFailed let only the last apply reply report and
 * close the screen.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolix.crazycarinsurance.AppConstant;
import com.soltadex.widget.PopBottomWheel;
import com.soltadex.widget.WheelContent;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.adapter.UserReferralAdapter;
import com.garvolix.insurance.bean.BackAccount;
import com.garvolix.insurance.bean.BackAccountListResult;
import com.garvolix.insurance.bean.BackPath;
import com.garvolix.insurance.bean.BackPathListResult;
import com.garvolix.insurance.bean.JoinTuanResult;
import com.garvolix.insurance.bean.UserReferralInfo;
import com.garvolix.insurance.bean.UserReferralInfoListResult;
import com.garvolix.insurance.common.SHSharedPreferences;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;
import com.garvolix.insurance.widget.MyAlertDialog;
import com.garvolix.insurance.widget.ScrollViewInListView;

import java.util.ArrayList;
import java.util.HashMap;

public class UserReferralActivity extends Activity implements View.OnClickListener {

	// 头部信息
	private Button leftBtn;
	private Button rightBtn;
	private TextView title;
	private LoadingDialog loadingDialog;
	// 用于全局变量
	private AppContext appContext;
	/**
	 * Stays empty when the user is not logged in, and that empty value is still sent with the list
	 * and apply requests.
	 */
	private String member_id = "";

	private LinearLayout user_referral_apply_layout;
	private LinearLayout user_referral_backpath_btn;
	private TextView user_referral_accountType;

	// 支付宝账户
	private LinearLayout user_referral_zhifubao_layout;
	private EditText user_referral_account;

	// 其它返现账户
	private LinearLayout user_referral_other_layout;
	private EditText user_referral_other_account;
	private EditText user_referral_other_accountname;

	private TextView user_referral_backcash_money;
	private Button user_referral_apply_btn;
	private ScrollViewInListView referral_listview;
	private ImageView recommend_tips_img;
	private SHSharedPreferences sharedPreferences;

	private UserReferralAdapter userReferralAdapter;
	/**
	 * Backs the adapter and is cleared and refilled in place, so the adapter keeps the same list;
	 * positions here are the keys used in UserReferralAdapter.isSelected.
	 */
	private ArrayList<UserReferralInfo> userReferralInfos = new ArrayList<UserReferralInfo>();
	/**
	 * Holds only rows the user ticked, which the item listener allows for state 1 only;
	 * setApplyBack sums their amounts and each one becomes a separate apply request.
	 */
	private ArrayList<UserReferralInfo> selectUserReferralInfos = new ArrayList<UserReferralInfo>();

	/**
	 * Channels for the wheel, in wheel order, so the index wheelHandler receives is an index into
	 * this list.
	 */
	private ArrayList<BackPath> backPaths = new ArrayList<BackPath>();

	/**
	 * Saved accounts for the chosen channel; setBackAccount reads only the first entry.
	 */
	private ArrayList<BackAccount> backAccounts = new ArrayList<BackAccount>();

	/** Apply replies still awaited, and whether one of those received failed. */
	private int applyPending;
	private boolean applyFailed;

	/**
	 * Set only in wheelHandler when a channel is picked, and sent as is with every apply request.
	 */
	private String account_type_id;
	/**
	 * The default value selects the single-field account layout, and the same string comparison
	 * decides which fields setBackAccount fills and applyBackCash checks.
	 */
	private String account_type_name = "支付宝";
	private String account;
	private String account_name;

	/** 统计返现的待返现、返现中、已返现 */
	private ArrayList<UserReferralInfo> nobackInfos = new ArrayList<UserReferralInfo>();
	private ArrayList<UserReferralInfo> backingInfos = new ArrayList<UserReferralInfo>();
	private ArrayList<UserReferralInfo> backedInfos = new ArrayList<UserReferralInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_referral);

		// initView must run before initData, which uses appContext, loadingDialog and the adapter
		// that initView creates.
		setTitle();
		initView();
		initData();
	}

	private void setTitle() {
		leftBtn = findViewById(R.id.title_left);
		leftBtn.setText(R.string.back);

		rightBtn = findViewById(R.id.title_right);

		title = findViewById(R.id.title_title);
		leftBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.INVISIBLE);
		title.setText(R.string.myreferral_title);
	}

	private void initView() {
		appContext = (AppContext) getApplication();
		loadingDialog = new LoadingDialog(this, R.style.loading_style);

		user_referral_apply_layout = findViewById(R.id.user_referral_apply_layout);

		user_referral_backpath_btn = findViewById(R.id.user_referral_backpath_btn);
		user_referral_backpath_btn.setOnClickListener(this);

		user_referral_accountType = findViewById(R.id.user_referral_accountType);

		user_referral_zhifubao_layout = findViewById(R.id.user_referral_zhifubao_layout);
		user_referral_account = findViewById(R.id.user_referral_account);

		user_referral_other_layout = findViewById(R.id.user_referral_other_layout);
		user_referral_other_account = findViewById(R.id.user_referral_other_account);
		user_referral_other_accountname = findViewById(R.id.user_referral_other_accountname);

		user_referral_backcash_money = findViewById(R.id.user_referral_backcash_money);
		user_referral_apply_btn = findViewById(R.id.user_referral_apply_btn);
		user_referral_apply_btn.setOnClickListener(this);

		referral_listview = findViewById(R.id.referral_listview);

		initListView();
	}

	private void initListView() {
		userReferralAdapter = new UserReferralAdapter(UserReferralActivity.this, userReferralInfos);
		referral_listview.setAdapter(userReferralAdapter);
		referral_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The state string goes through Integer.parseInt, so a non-numeric state throws
				// NumberFormatException here; only state 1 rows respond to taps.
				UserReferralInfo userReferralInfo = userReferralInfos.get(position);
				int state = Integer.parseInt(userReferralInfo.getState());
				if (state == 1) {
					// The checkbox is reached through the row view's tag holder, and its new
					// checked state is written back to the static isSelected map by position so
					// the adapter redraws it the same way.
					UserReferralAdapter.ListItemView holder = (UserReferralAdapter.ListItemView) view.getTag();
					holder.referral_selected_item.toggle();
					UserReferralAdapter.isSelected.put(position, holder.referral_selected_item.isChecked());
					if (holder.referral_selected_item.isChecked()) {
						selectUserReferralInfos.add(userReferralInfo);
					} else {
						// ArrayList.remove(Object) drops the first element equal to this record.
						selectUserReferralInfos.remove(userReferralInfo);
					}
					setApplyBack();
				}
			}
		});
	}

	private void initData() {

		user_referral_backcash_money.setText(getString(R.string.user_referral_backcash_money, "0"));

		recommend_tips_img = findViewById(R.id.recommend_tips_img);
		sharedPreferences = new SHSharedPreferences(UserReferralActivity.this, "intance");
		// The tip image stays visible on each visit until it is tapped once; the tap stores true
		// under this key so later visits hide it.
		Boolean tuan_first = sharedPreferences.getBoolValue("recommend_tips_img_first");
		if (!tuan_first) {
			recommend_tips_img.setVisibility(View.VISIBLE);
			recommend_tips_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					recommend_tips_img.setVisibility(View.GONE);
					sharedPreferences.putBoolValue("recommend_tips_img_first", true);
				}
			});
		} else {
			recommend_tips_img.setVisibility(View.GONE);
		}

		if (appContext.isLogin()) {
			member_id = UIHelper.getSharedPreference(appContext, "member_id");
		}
		// One loading dialog covers both requests; dismissDialog runs after every success branch
		// and on error, so the first reply to arrive hides it.
		loadingDialog.show();
		UIHelper.getUserReferralInfoListData(appContext, member_id, mHandler);
		UIHelper.getBackPathListData(appContext, mHandler);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AppConstant.HANDLER_TYPE_SUCESS:
				switch (msg.arg1) {
				case AppConstant.USER_REFERRAL_INFO:
					UserReferralInfoListResult userReferralInfoListResult = (UserReferralInfoListResult) msg.obj;
					// A null result leaves the list empty without notifying the adapter or calling
					// setBackInfo.
					userReferralInfos.clear();
					if (userReferralInfoListResult != null) {
						userReferralInfos.addAll(userReferralInfoListResult.getUserReferralInfos());
						for (int i = 0; i < userReferralInfos.size(); i++) {
							UserReferralInfo userReferralInfo = userReferralInfos.get(i);
							// Every row starts unchecked; rows in state 3 or 4 are then marked
							// checked. For states [1, 3, 4] the map becomes {0: false, 1: true, 2:
							// true}.
							UserReferralAdapter.isSelected.put(i, false);
							int state = Integer.parseInt(userReferralInfo.getState());
							if (state == 1) {
								nobackInfos.add(userReferralInfo);
							}
							if (state == 3) {
								backingInfos.add(userReferralInfo);
								UserReferralAdapter.isSelected.put(i, true);
							}
							if (state == 4) {
								UserReferralAdapter.isSelected.put(i, true);
								backedInfos.add(userReferralInfo);
							}
						}
						if (userReferralAdapter != null) {
							userReferralAdapter.notifyDataSetChanged();
						}
						setBackInfo();
					}
					break;
				case AppConstant.USER_REFERRAL_APPLY:
					JoinTuanResult joinTuanResult = (JoinTuanResult) msg.obj;
					String message = joinTuanResult.getMessage();
					// Any message other than "true", ignoring case, counts as failure. The last
					// reply of the ticked rows reports them all, and either outcome closes the
					// screen.
					if (!message.toLowerCase().equals("true")) {
						applyFailed = true;
					}
					// With three ticked rows the first two replies only record failure and break
					// here; the third shows the toast. This break leaves only the inner switch, so
					// dismissDialog still hides the loading dialog after the first apply reply.
					if (--applyPending > 0) {
						break;
					}
					if (!applyFailed) {
						Toast.makeText(UserReferralActivity.this, "申请返现成功!", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(UserReferralActivity.this, "申请返现失败!", Toast.LENGTH_SHORT).show();
						finish();
					}
					break;
				case AppConstant.BACK_PATH:
					BackPathListResult backPathListResult = (BackPathListResult) msg.obj;
					if (backPathListResult != null) {
						// Appended without clearing, so each channel-list reply adds to the
						// wheel's entries.
						backPaths.addAll(backPathListResult.getBackPaths());
					}
					break;
				case AppConstant.BACK_ACCOUNT:
					BackAccountListResult backAccountListResult = (BackAccountListResult) msg.obj;
					if (backAccountListResult != null) {
						// Cleared before refilling so setBackAccount reads the newest first entry.
						backAccounts.clear();
						backAccounts.addAll(backAccountListResult.getBackAccounts());
						setBackAccount();
					}
					break;
				default:
					break;
				}
				dismissDialog();
				break;
			case AppConstant.HANDLER_TYPE_ERROR:
				// The error path only hides the loading dialog; no list, field or counter is
				// changed.
				dismissDialog();
				break;
			default:
				break;
			}
		}
	};

	private void dismissDialog() {
		// Guarded because several replies call this and only the first finds the dialog showing.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private void setBackAccount() {
		if (backAccounts.size() != 0) {
			BackAccount backAccount = backAccounts.get(0);
			account = backAccount.getAccount();
			account_name = backAccount.getAccount_name();
			// An empty saved account leaves the input fields untouched.
			if (StringUtils.isEmpty(account) || "".equals(account)) {
				return;
			}
			// The current channel name picks the target: only the account for the Alipay layout,
			// account and name for the other layout.
			if (account_type_name.equals("支付宝")) {
				user_referral_account.setText(account);
			} else {
				user_referral_other_account.setText(account);
				user_referral_other_accountname.setText(account_name);
			}
		}
	}

	private void setApplyBack() {
		// Sums the ticked amounts as integers; amounts "20" and "35" give 55, formatted into the
		// same string resource initData fills with "0".
		int money = 0;
		for (int i = 0; i < selectUserReferralInfos.size(); i++) {
			UserReferralInfo userReferralInfo = selectUserReferralInfos.get(i);
			money += Integer.parseInt(userReferralInfo.getAmount());
		}
		user_referral_backcash_money.setText(getString(R.string.user_referral_backcash_money, money + ""));
	}

	private void setBackInfo() {
		if (backedInfos.size() != 0) {
			int backedMoney = 0;
			for (int i = 0; i < backedInfos.size(); i++) {
				UserReferralInfo userReferralInfo = backedInfos.get(i);
				backedMoney += Integer.parseInt(userReferralInfo.getAmount());
				String account = userReferralInfo.getAccount();
				String account_type = userReferralInfo.getAccount_type();

			}
		} else if (backingInfos.size() != 0) {
			for (int i = 0; i < backingInfos.size(); i++) {
				UserReferralInfo userReferralInfo = new UserReferralInfo();
				String account = userReferralInfo.getAccount();
				String account_type = userReferralInfo.getAccount_type();
			}
		} else {
			user_referral_backpath_btn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.user_referral_backpath_btn:
			wheelSelect();
			break;
		case R.id.user_referral_apply_btn:
			applyBackCash();
			break;
		default:
			break;
		}
	}

	private void applyBackCash() {
		// Checks run in order and stop at the first failure: something ticked, then account
		// number, then account name for non-Alipay channels.
		if (selectUserReferralInfos.size() == 0) {
			Toast.makeText(UserReferralActivity.this, "请选择一个你要返现的项", Toast.LENGTH_SHORT).show();
		} else {
			String accountEdit = user_referral_account.getText().toString().trim();
			String other_accountEdit = user_referral_other_account.getText().toString().trim();
			String other_account_nameEdit = user_referral_other_accountname.getText().toString().trim();
			// In the Alipay branch only the account is read from the input, so account_name keeps
			// whatever setBackAccount last loaded.
			if (account_type_name.equals("支付宝")) {
				if (StringUtils.isEmpty(accountEdit)) {
					// The error text is red HTML shown through EditText.setError, which focuses
					// attention on the failing field.
					android.text.Spanned error = Html.fromHtml("<font color='red'>请输入账户号码</font>");
					user_referral_account.setError(error);
				} else {
					account = accountEdit;
					referralApplyDialog();
				}
			} else {
				if (StringUtils.isEmpty(other_accountEdit)) {
					android.text.Spanned error = Html.fromHtml("<font color='red'>请输入账户号码</font>");
					user_referral_other_account.setError(error);
				} else if (StringUtils.isEmpty(other_account_nameEdit)) {
					android.text.Spanned error = Html.fromHtml("<font color='red'>请输入账户姓名</font>");
					user_referral_other_accountname.setError(error);
				} else {
					account = other_accountEdit;
					account_name = other_account_nameEdit;
					referralApplyDialog();
				}
			}
		}
	}

	private void referralApplyDialog() {
		MyAlertDialog tipsDialog = new MyAlertDialog(UserReferralActivity.this, R.style.my_dialog_background_style);
		tipsDialog.setTitle(R.string.user_tuan_submit_dialog_title);
		tipsDialog.setMessage(R.string.user_tuan_submit_dialog_message);
		tipsDialog.setCancelBtnText(R.string.user_tuan_submit_dialog_cancel);
		tipsDialog.setSureBtnText(R.string.user_tuan_submit_dialog_ok);
		// Not cancelable, so only the two buttons close the dialog.
		tipsDialog.setCancelable(false);
		tipsDialog.setTextGravity(Gravity.CENTER);
		tipsDialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {
			@Override
			public void onSureBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
				loadingDialog.show();
				// Sends one request per ticked row, all with the same account fields. Each reply
				// arrives on mHandler as arg1 USER_REFERRAL_APPLY.
				applyPending = selectUserReferralInfos.size();
				applyFailed = false;
				for (int i = 0; i < selectUserReferralInfos.size(); i++) {
					UserReferralInfo userReferralInfo = selectUserReferralInfos.get(i);
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Only rec_id differs between the requests; member and account fields are
					// shared by every ticked row.
					params.put("rec_id", userReferralInfo.getId());
					params.put("member_id", member_id);
					params.put("account_type_id", account_type_id);
					params.put("account", account);
					params.put("account_name", account_name);
					UIHelper.getUserReferralApply(appContext, params, mHandler);
				}
			}

			@Override
			public void onCancelBtnClick(MyAlertDialog dialog) {
				dialog.dismiss();
			}
		});
		tipsDialog.show();
	}

	private void wheelSelect() {
		// The wheel reports the selected index to wheelHandler rather than to this method.
		PopBottomWheel popWheel = new PopBottomWheel(UserReferralActivity.this, wheelHandler);
		popWheel.setTitle("选择返现渠道", "确定");
		ArrayList<WheelContent> sexStrs = new ArrayList<WheelContent>();
		// Names are added in backPaths order, so wheel item i maps back to backPaths.get(i); an
		// empty backPaths gives an empty wheel.
		for (int i = 0; i < backPaths.size(); i++) {
			WheelContent wheelContent = new WheelContent();
			wheelContent.setName(backPaths.get(i).getName());
			sexStrs.add(wheelContent);
		}
		popWheel.Show(user_referral_backpath_btn, sexStrs);
	}

	Handler wheelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the wheel index, not a message type as in mHandler.
			int currentItem = msg.what;
			BackPath backPath = backPaths.get(currentItem);
			account_type_id = backPath.getId();
			account_type_name = backPath.getName();
			user_referral_accountType.setText(account_type_name);
			// Shows exactly one of the two account layouts, matching the branch applyBackCash will
			// validate.
			if (account_type_name.equals("支付宝")) {
				user_referral_zhifubao_layout.setVisibility(View.VISIBLE);
				user_referral_other_layout.setVisibility(View.GONE);
			} else {
				user_referral_zhifubao_layout.setVisibility(View.GONE);
				user_referral_other_layout.setVisibility(View.VISIBLE);
			}
			// A has_account_name of "1" fetches saved accounts for this channel, its id parsed to
			// int; the BACK_ACCOUNT reply then fills the visible fields through setBackAccount.
			if (backPath.getHas_account_name().equals("1")) {
				loadingDialog.show();
				UIHelper.getBackAccountListData(appContext, member_id, Integer.parseInt(backPath.getId()), mHandler);
			}
		}
	};
}
