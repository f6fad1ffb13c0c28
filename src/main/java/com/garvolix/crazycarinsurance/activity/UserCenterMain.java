/*
 * Hosts the user centre as a TabHost with two embedded activities, the warranty list and the
 * group-purchase list, run through a LocalActivityManager. This activity passes its own create,
 * resume and pause on to that manager. A RadioGroup serves as the visible tab bar, selecting tabs
 * by tag, and the "openMyTuan" intent extra preselects the group-purchase tab. Car-select and
 * insurance-type results are forwarded to the warranty tab, and a restart while the group-purchase
 * tab is selected asks that tab to refresh.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.R;

public class UserCenterMain extends Activity {
	private static final String TAG = MessageCollection.class.getSimpleName();
	private Button leftBtn;
	private Button rightBtn;
	private TextView title;
	private TabHost tabHost;
	private RadioGroup user_center_main_radio;
	private LocalActivityManager lam;
	private String MY_WARRANTY = "myWarranty";
	private String GROUP_PRUCHASE = "groupPurchase";
	private AppContext appContext;
	private boolean openMyTuan = false;
	/**
	 * True while the group-purchase tab is selected; onRestart reads it to decide whether that tab
	 * should refresh.
	 */
	private Boolean isTuan = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_main);
		// This is read before initView because setTabView uses it to choose the starting tab.
		openMyTuan = getIntent().getBooleanExtra("openMyTuan", false);
		setTitle();
		initView(savedInstanceState);
		initData();
	}

	private void initData() {
		appContext = (AppContext) getApplication();
	}

	private void setTitle() {
		leftBtn = (Button) findViewById(R.id.title_left);
		leftBtn.setText(R.string.main_page);
		rightBtn = (Button) findViewById(R.id.title_right);
		rightBtn.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.title_title);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText(R.string.user_center);
	}

	private void initView(Bundle savedInstanceState) {
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// The manager receives the saved state before tabHost.setup(lam), so that tabs whose
		// content is an Intent can be started and restored through it.
		lam = new LocalActivityManager(this, false);
		lam.dispatchCreate(savedInstanceState);
		tabHost.setup(lam);
		setTabView();
	}

	private void setTabView() {
		TabHost.TabSpec ts1 = tabHost.newTabSpec(MY_WARRANTY).setIndicator(
				MY_WARRANTY);
		ts1.setContent(new Intent(this, UserCenterMyWarranty.class));
		tabHost.addTab(ts1);

		TabHost.TabSpec ts2 = tabHost.newTabSpec(GROUP_PRUCHASE).setIndicator(
				GROUP_PRUCHASE);
		ts2.setContent(new Intent(this, UserCenterMyGroupPurchase.class));
		tabHost.addTab(ts2);

		user_center_main_radio = (RadioGroup) findViewById(R.id.user_center_main_radio);
		// This preselection happens before the listener is attached, so the tab switch and the
		// isTuan flag are set here directly.
		if (openMyTuan==true) {
			user_center_main_radio.check(R.id.radio_my_group_purchase);
			tabHost.setCurrentTabByTag(GROUP_PRUCHASE);
			isTuan = true;
		} 
		
		user_center_main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_my_warranty:
					isTuan = false;
					user_center_main_radio.check(R.id.radio_my_warranty);
					tabHost.setCurrentTabByTag(MY_WARRANTY);
					break;
				case R.id.radio_my_group_purchase:
					isTuan = true;
					user_center_main_radio
							.check(R.id.radio_my_group_purchase);
					tabHost.setCurrentTabByTag(GROUP_PRUCHASE);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tab activities follow this screen's state through lam.
		lam.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the embedded activities are pausing for good along
		// with this one.
		lam.dispatchPause(isFinishing());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only these two request/result pairs are handed to the warranty tab, found in the manager
		// by its tag; all other results are ignored.
		if ((requestCode == AppConstant.CAR_SELECT_REQ 
				&& resultCode == AppConstant.CAR_SELECT_RES) 
				|| (requestCode == AppConstant.INS_TYPE_REQ && 
				resultCode == AppConstant.INS_TYPE_RES)) {
			UserCenterMyWarranty activity = (UserCenterMyWarranty) lam.getActivity(MY_WARRANTY);
			activity.onTabActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the group-purchase tab is refreshed, and only when it is the selected tab.
		if (isTuan) {
			((UserCenterMyGroupPurchase) lam.getActivity(GROUP_PRUCHASE))
				.onRefersh();
		}
	}

	/**
	 * Refresh hook whose method name matches what onRestart calls on the group-purchase tab.
	 */
	public interface RefershListener {
		void onRefersh();
	}

	/**
	 * Hook whose method name matches what onActivityResult calls on the warranty tab.
	 */
	public interface OnTabActivityResultListener {
		void onTabActivityResult(int requestCode, int resultCode, Intent data);
	}
}
