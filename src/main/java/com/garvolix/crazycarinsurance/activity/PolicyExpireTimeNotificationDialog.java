/*
 * Activity whose only content is an expiry reminder dialog showing the insurer name from the
 * launching intent; either dialog button closes the activity.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.widget.MyAlertDialog;
import com.garvolix.insurance.widget.MyAlertDialog.OnBtnClickListener;

public class PolicyExpireTimeNotificationDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		// The policy id extra is read but not used.
		intent.getStringExtra("expiretime_policy_id");
		String policyCompanyName = intent.getStringExtra("expiretime_policy_name");

		showLoginTipsDialog(policyCompanyName);
	}

	/**
	 * 显示保单到期提醒对话框
	 */
	private void showLoginTipsDialog(String companyName) {
		MyAlertDialog dialog = new MyAlertDialog(this,
				R.style.my_dialog_background_style);
		dialog.setTitle(R.string.qubao_tips);
		// The name is passed as a format argument to the string resource; a missing extra is
		// formatted as "null".
		dialog.setMessage(getResources().getString(R.string.app_policy_expire_time_notification, companyName));

		dialog.setTextGravity(Gravity.CENTER);
		dialog.setSureBtnText(R.string.app_login_yes_tips);
		dialog.setCancelBtnText(R.string.app_login_no_tips);

		dialog.setOnBtnClickListener(new OnBtnClickListener() {
			@Override
			public void onSureBtnClick(MyAlertDialog dialog) {
				// The activity has no layout of its own, so both buttons finish it rather than
				// only dismissing the dialog.
				finish();
			}

			@Override
			public void onCancelBtnClick(MyAlertDialog dialog) {
				finish();
			}
		});

		dialog.show();
	}
}
