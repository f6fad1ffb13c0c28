/*
 * Receives the policy-expiry alarm broadcast and opens PolicyExpireTimeNotificationDialog, passing
 * on the policy id and insurer name extras under the same keys.
 */
package com.garvolix.crazycarinsurance.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PolicyExpireTimeNotification extends BroadcastReceiver{

	private static final String TAG = PolicyExpireTimeNotification.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "-------  received alarm policy expiretime notification broadcast ---------");
		
		// A null intent starts nothing.
		if (intent != null) {
			String policyId = intent.getStringExtra("expiretime_policy_id");
			String policyCompanyName = intent.getStringExtra("expiretime_policy_name");
			
			Intent dialogIntent = new Intent(context, PolicyExpireTimeNotificationDialog.class);
			dialogIntent.putExtra("expiretime_policy_id", policyId);
			dialogIntent.putExtra("expiretime_policy_name", policyCompanyName);
			// Needed because a receiver's Context is not an Activity, and Android requires a new
			// task to start an activity from such a context.
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(dialogIntent);
		}
	}
	
}
