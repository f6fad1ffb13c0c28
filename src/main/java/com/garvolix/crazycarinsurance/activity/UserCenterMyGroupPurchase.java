/*
 * Shows the signed-in user's group purchases: the ones they joined, their referral allowance and
 * the ones they applied for. Loading is a chain on mHandler, where each success of the joined,
 * referral and applied requests sends the next request, and a failure stops the chain. The list
 * fields are refilled in place, so the adapters built in initListView keep seeing them. When all
 * three come back empty, an empty layout with a shortcut to the group-purchase screen replaces the
 * content. Deleting a joined item, or a refresh call from the user center, runs the whole chain
 * again.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.adapter.UserApplyedTuanAdapter;
import com.garvolix.insurance.adapter.UserJoinedTuanAdapter;
import com.garvolix.insurance.bean.GroupTuanList;
import com.garvolix.insurance.bean.GroupTuanListResult;
import com.garvolix.insurance.bean.UserJoinTuan;
import com.garvolix.insurance.bean.UserJoinTuanResult;
import com.garvolix.insurance.bean.UserReferral;
import com.garvolix.insurance.bean.UserReferralResult;
import com.garvolix.insurance.common.SHSharedPreferences;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;
import com.garvolix.insurance.widget.ScrollViewInListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Registered with UserCenterMain through RefershListener, so the parent screen can trigger a
 * reload with onRefersh.
 */
public class UserCenterMyGroupPurchase extends Activity implements View.OnClickListener, UserCenterMain.RefershListener {

	private AppContext appContext;
	private ScrollViewInListView jointuan_listview;
	/**
	 * The joined adapter holds this list, so it is only cleared and refilled and never replaced.
	 */
	private ArrayList<UserJoinTuan> userJoinTuans = new ArrayList<UserJoinTuan>();
	private UserJoinedTuanAdapter userJoinedTuanAdapter;
	private TextView mytuan_referral_count;
	private Button mytuan_recommend_feedback;
	private ScrollViewInListView applyedTuan_listview;
	/**
	 * The applied adapter holds this list and reads it the same way.
	 */
	private ArrayList<GroupTuanList> groupTuanLists = new ArrayList<GroupTuanList>();
	private UserApplyedTuanAdapter userApplyedTuanAdapter;
	private SHSharedPreferences sharedPreferences;
	private ImageView group_purchase_tips_img;

	private RelativeLayout uc_group_purchase_empty_rl;
	private Button uc_group_purchase_empty_goto_tuan;
	private ScrollView mytuan_layout;
	/**
	 * Stays null until the first MYTUAN_REFERRAL success, and is read by the empty-state check.
	 */
	private UserReferral userReferral;
	/**
	 * Stays "" when not logged in, and the requests are then sent with an empty id. If a later
	 * refresh runs while logged out, the earlier value is kept.
	 */
	private String member_id = "";
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_my_group_purchase);
		initViews();
		initDatas();
		// Records the analytics event on each creation of the screen.
		MobclickAgent.onEvent(this, "my_tuan");
	}

	private void initViews() {
		appContext = (AppContext) getApplication();
		loadingDialog = new LoadingDialog(this, R.style.loading_style);
		mytuan_layout = (ScrollView) findViewById(R.id.mytuan_layout);
		jointuan_listview = (ScrollViewInListView) findViewById(R.id.jointuan_listview);
		mytuan_referral_count = (TextView) findViewById(R.id.mytuan_referral_count);
		mytuan_recommend_feedback = (Button) findViewById(R.id.mytuan_recommend_feedback);
		applyedTuan_listview = (ScrollViewInListView) findViewById(R.id.applyedTuan_listview);
		uc_group_purchase_empty_rl = (RelativeLayout) findViewById(R.id.uc_group_purchase_empty_rl);
		uc_group_purchase_empty_goto_tuan = (Button) findViewById(R.id.uc_group_purchase_empty_goto_tuan);
		uc_group_purchase_empty_goto_tuan.setOnClickListener(this);
		// Runs after the lookups, because it sets adapters and listeners on the views found above.
		initListView();
	}

	private void initListView() {
		userJoinedTuanAdapter = new UserJoinedTuanAdapter(this, userJoinTuans, new UserJoinedTuanAdapter.DelJoined() {

			@Override
			public void del(String part_id) {
				// The member id is read from preferences when the delete happens, not taken from
				// the field. The reply comes back on mHandler as arg1 HANDLER_TYPE_DELETE_JOINED.
				String member_id = UIHelper.getSharedPreference(appContext, "member_id");
				UIHelper.operateDeletedJoined(appContext, part_id, member_id, mHandler);
			}
		});
		jointuan_listview.setAdapter(userJoinedTuanAdapter);
		jointuan_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				Intent intent = new Intent();
				intent.setClass(UserCenterMyGroupPurchase.this, UserTuanDetailActivity.class);
				// The position indexes the same list the adapter shows. The item travels as the
				// Serializable extra "userJoinTuan".
				intent.putExtra("userJoinTuan", (Serializable) userJoinTuans.get(postion));
				startActivity(intent);
			}
		});

		userApplyedTuanAdapter = new UserApplyedTuanAdapter(this, groupTuanLists);
		applyedTuan_listview.setAdapter(userApplyedTuanAdapter);
		applyedTuan_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				Intent intent = new Intent();
				intent.setClass(UserCenterMyGroupPurchase.this, UserGroupTuanDetailActivity.class);
				intent.putExtra("grouptuanListInfo", (Serializable) groupTuanLists.get(postion));
				startActivity(intent);
			}
		});
	};

	private void initDatas() {
		group_purchase_tips_img = (ImageView) findViewById(R.id.group_purchase_tips_img);
		// "group_purchase_first" stays false until the tip is tapped, so the tip image shows on
		// each visit until the user dismisses it once.
		sharedPreferences = new SHSharedPreferences(this, "intance");
		Boolean tuan_first = sharedPreferences.getBoolValue("group_purchase_first");
		if (!tuan_first) {
			group_purchase_tips_img.setVisibility(View.VISIBLE);
			group_purchase_tips_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					group_purchase_tips_img.setVisibility(View.GONE);
					// Stores true, so the next initDatas hides the tip straight away.
					sharedPreferences.putBoolValue("group_purchase_first", true);
				}
			});
		} else {
			group_purchase_tips_img.setVisibility(View.GONE);
		}
		// member_id is only overwritten when logged in.
		if (appContext.isLogin()) {
			member_id = UIHelper.getSharedPreference(appContext, "member_id");
		}
		// Starts a chain of requests: joined list (MYTUAN_JOINTUAN), then referral
		// (MYTUAN_REFERRAL), then applied list (MYTUAN_APPLYEDTUAN). Each success sends the next
		// request. The dialog is dismissed only at MYTUAN_APPLYEDTUAN or when a request fails (what
		// 3).
		loadingDialog.show();
		UIHelper.getUserJoinedTuan(appContext, member_id, mHandler);
	}

	private void setUserReferralInfo() {
		// The label shows the raw string. The parsed number, 0 for "", only decides whether the
		// feedback button is shown.
		int could_apply = StringUtils.toInt(userReferral.getCould_apply(), 0);
		mytuan_referral_count.setText(getString(R.string.mytuan_referral_count,
				userReferral.getCould_apply()));
		// For example, could_apply "2" parses to 2 and shows the button with could_apply_account.
		// "0" or "" gives 0 and hides it with INVISIBLE, which keeps its layout space.
		if (could_apply != 0) {
			mytuan_recommend_feedback.setVisibility(View.VISIBLE);
			mytuan_recommend_feedback.setText(getString(R.string.mytuan_recommend_feedback,
					String.valueOf(userReferral.getCould_apply_account())));
			mytuan_recommend_feedback.setOnClickListener(this);
		} else {
			mytuan_recommend_feedback.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Guarded, so the applied-success branch and the error branch can both call it whether or not
	 * the dialog is still up.
	 */
	private void dismissDialog() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.mytuan_recommend_feedback:
			intent.setClass(this, UserReferralActivity.class);
			startActivity(intent);
			break;
		case R.id.uc_group_purchase_empty_goto_tuan:
			intent.setClass(this, TuanMainActivity.class);
			startActivity(intent);
			// Closes this screen after moving to the group-purchase screen, so Back does not
			// return to the empty page.
			finish();
			break;
		}
	}

	@Override
	public void onRefersh() {
		initDatas();
	}

	/**
	 * Messages carry what = success or error and arg1 = which request. Being an Activity field,
	 * the handler is built on the main thread, so views can be touched here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AppConstant.HANDLER_TYPE_SUCESS: // request succeeded
				switch (msg.arg1) {
				case AppConstant.MYTUAN_JOINTUAN: // joined group purchases loaded
					UserJoinTuanResult userJoinTuanResult = (UserJoinTuanResult) msg.obj;
					if (userJoinTuanResult != null) {
						// A null result leaves the old list as it was, but the chain still moves
						// on to the referral request.
						userJoinTuans.clear();
						userJoinTuans.addAll(userJoinTuanResult.getUserJoinTuans());
						if (userJoinedTuanAdapter != null) {
							userJoinedTuanAdapter.notifyDataSetChanged();
						}
					}
					// Shows the dialog again if something closed it, because the chain is still
					// running.
					if (!loadingDialog.isShowing()) {
						loadingDialog.show();
					}
					UIHelper.getUserReferral(appContext, member_id, mHandler);
					break;
				case AppConstant.MYTUAN_REFERRAL: // referral info loaded
					UserReferralResult userReferralResult = (UserReferralResult) msg.obj;
					// userReferral must be set before MYTUAN_APPLYEDTUAN arrives, because the
					// empty-state check there reads it. The chain order ensures this.
					userReferral = userReferralResult.getUserReferral();
					setUserReferralInfo();
					if (!loadingDialog.isShowing()) {
						loadingDialog.show();
					}
					UIHelper.getUserApplyedTuan(appContext, member_id, mHandler);
					break;
				case AppConstant.MYTUAN_APPLYEDTUAN: // applied group purchases loaded
					GroupTuanListResult groupTuanListResult = (GroupTuanListResult) msg.obj;
					// Cleared before the null check, so a null result empties the applied list.
					groupTuanLists.clear();
					if (groupTuanListResult != null) {
						groupTuanLists.addAll(groupTuanListResult.getGroupTuans());
					}
					if (userApplyedTuanAdapter != null) {
						userApplyedTuanAdapter.notifyDataSetChanged();
					}
					dismissDialog();
					// For example, 0 applied, 0 joined and could_apply "0" gives the empty layout.
					// The same lists with could_apply "3" keep the main layout, so the referral
					// count can still be seen.
					if (groupTuanLists.size() == 0 && userJoinTuans.size() == 0
							&& (userReferral.getCould_apply().equals("0") || "".equals(userReferral.getCould_apply()))) {
						mytuan_layout.setVisibility(View.GONE);
						uc_group_purchase_empty_rl.setVisibility(View.VISIBLE);
					} else {
						mytuan_layout.setVisibility(View.VISIBLE);
						uc_group_purchase_empty_rl.setVisibility(View.GONE);
					}
					break;
				case AppConstant.HANDLER_TYPE_DELETE_JOINED: // joined group purchase deleted
					String result = (String) msg.obj;
					String msg_content = "删除失败！";
					// A reply of "true", in any case, counts as success. The joined list is then
					// fetched again, which also reloads the referral and applied data through the
					// chain.
					if (result.equalsIgnoreCase("true")) {
						msg_content = "删除成功！";
						if (!loadingDialog.isShowing()) {
							loadingDialog.show();
						}
						UIHelper.getUserJoinedTuan(appContext, member_id, mHandler);
					}
					Toast.makeText(UserCenterMyGroupPurchase.this, msg_content, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				break;
			case AppConstant.HANDLER_TYPE_ERROR: // request failed
				// No later request is sent on error, so the chain stops at the failing step.
				dismissDialog();
				break;
			default:
				break;
			}
		}
	};
}
