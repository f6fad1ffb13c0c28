package com.garvolix.crazycarinsurance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppTestSupport;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre's policy tab and the policy settings. */
public class PolicyTest extends AppTestSupport {

	@Before
	public void member() {
		addMember("41", "p@example.com", "");
		loggedIn("41");
	}

	/**
	 * Launches the home screen, taps its user-centre entry and returns the screen that the click
	 * opened.
	 */
	private Activity openUserCentre() throws Exception {
		Activity main = launch();
		main.findViewById(R.id.main_user_center).performClick();
		return next(main);
	}

	/** The policy tab, embedded in the user centre as its TabHost embeds it. */
	private Activity policyTab(Activity centre) {
		Activity tab = tab(centre, R.id.tabhost, "myWarranty");
		// With the centre set as parent, the pickers the tab starts are picked up by next(centre),
		// as the tests below expect.
		shadowOf(tab).setParent(centre);
		return tab;
	}

	/** Picks 大众 朗逸 2013款 1.6L 手动 in SelectVendor. */
	private static void chooseCar(Activity vendor) throws InterruptedException {
		ListView brands = (ListView) vendor.findViewById(R.id.brands_listview);
		// The brands arrive after a load, so the wait needs more than two rows before the loop
		// reads their names.
		waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getCount() > 2);
		for (int i = 0; i < brands.getAdapter().getCount(); i++) {
			// The brand row is found by its name rather than by its position.
			if ("大众".equals(((com.garvolix.insurance.bean.Brand) brands.getAdapter().getItem(i)).getName())) {
				shadowOf(brands).performItemClick(i);
			}
		}
		ExpandableListView models = (ExpandableListView) vendor.findViewById(R.id.vendor_listview);
		// Waits for both model groups of 大众. The first child of group 0 is then turned into its
		// flat position, because performItemClick counts group headers in its positions.
		waitFor(() -> models.getExpandableListAdapter() != null && models.getExpandableListAdapter().getGroupCount() == 2);
		models.performItemClick(new android.view.View(vendor), models.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		// Version row 0 is the 2013款 1.6L 手动 that the save test expects to see in the tab.
		clickWhenLoaded((ListView) vendor.findViewById(R.id.carmodel_listview), 0);
	}

	/**
	 * The picker was started through the centre, so its result code and intent are read from the
	 * picker and passed to the tab's OnTabActivityResultListener along with the request code.
	 */
	private static void forward(Activity tab, int request, Activity picker) {
		((UserCenterMain.OnTabActivityResultListener) tab).onTabActivityResult(request, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	private static void setDate(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero, so month 9 becomes 8. Idling the main looper
		// lets the positive button's callback update the tab before the caller goes on.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void openTheUserCentreAndSwitchItsTabs() throws Exception {
		Activity centre = openUserCentre();
		android.widget.TabHost tabs = (android.widget.TabHost) centre.findViewById(R.id.tabhost);
		// myWarranty is the tab shown on opening, and each radio check switches the TabHost to its
		// matching tag.
		assertEquals("myWarranty", tabs.getCurrentTabTag());
		((android.widget.RadioGroup) centre.findViewById(R.id.user_center_main_radio)).check(R.id.radio_my_group_purchase);
		assertEquals("groupPurchase", tabs.getCurrentTabTag());
		((android.widget.RadioGroup) centre.findViewById(R.id.user_center_main_radio)).check(R.id.radio_my_warranty);
		assertEquals("myWarranty", tabs.getCurrentTabTag());
	}

	@Test
	public void saveMyPolicyAndSeeItAfterReopening() throws Exception {
		Activity centre = openUserCentre();
		final Activity tab = policyTab(centre);
		tab.findViewById(R.id.uc_update).performClick();
		// Saving with no car chosen is refused with a toast, and with a car but no insurer the
		// toast asks for the insurer.
		assertEquals("请选择您的爱车品牌", ShadowToast.getTextOfLatestToast());

		tab.findViewById(R.id.user_center_car_type_rl).performClick();
		Activity vendor = next(centre);
		chooseCar(vendor);
		// 1006 is the request code given for the car picker's result, and 1014 below is the one
		// given for the insurer list.
		forward(tab, 1006, vendor);
		assertEquals("2013款 1.6L 手动", ((TextView) tab.findViewById(R.id.user_center_car_type_name)).getText().toString());
		tab.findViewById(R.id.uc_update).performClick();
		assertEquals("请选择保险公司", ShadowToast.getTextOfLatestToast());

		tab.findViewById(R.id.user_center_ins_company_rl).performClick();
		Activity insurers = next(centre);
		clickWhenLoaded((ListView) insurers.findViewById(R.id.uc_ins_listview), 0);
		forward(tab, 1014, insurers);
		assertEquals("平安车险", ((TextView) tab.findViewById(R.id.user_center_ins_company_name)).getText().toString());
		// The service rows are added only after an insurer is chosen, so the wait holds until a
		// first row exists before its checkbox is ticked.
		waitFor(() -> ((android.widget.LinearLayout) tab.findViewById(R.id.user_center_service_ll)).getChildCount() > 0);
		((android.widget.LinearLayout) tab.findViewById(R.id.user_center_service_ll)).getChildAt(0)
				.findViewById(R.id.uc_dynamic_cell_0_cb).performClick(); // a value-added service

		tab.findViewById(R.id.user_center_ins_dead_line_rl).performClick();
		// The server stores this date unpadded as 2027-9-30, while the tab shows 2027-09-30 on
		// reopening.
		setDate(2027, 9, 30);
		((TextView) tab.findViewById(R.id.user_center_ins_price)).setText("3200");
		tab.findViewById(R.id.user_center_ins_reminder).performClick();
		tab.findViewById(R.id.uc_update).performClick();
		// policy_id appears in the shared preferences once the save has returned, which marks the
		// server record as ready.
		waitFor(() -> !UIHelper.getSharedPreference(tab, "policy_id").isEmpty());
		JsonObject policy = server.find("policies", "member_id", "41");
		assertEquals("1", StandInServer.str(policy, "id"));
		assertEquals("2027-9-30", StandInServer.str(policy, "ed_time"));
		// Saving the policy also sets the member's version_id to 1111, the version that was
		// picked.
		assertEquals("1111", StandInServer.str(server.member("41"), "version_id"));
		final AlarmManager alarms = (AlarmManager) tab.getSystemService(Context.ALARM_SERVICE);
		waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		Intent reminder = shadowOf(alarm.operation).getSavedIntent();
		// The alarm's PendingIntent wraps an intent whose data ends in the policy id.
		assertEquals("content://calendar/calendar_alerts/qubao_1", reminder.getDataString()); // for policy 1
		assertEquals("平安车险", reminder.getStringExtra("expiretime_policy_name"));
		java.util.Calendar due = java.util.Calendar.getInstance();
		due.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(2027, due.get(java.util.Calendar.YEAR)); // a month before 2027-9-30, at 08:03
		assertEquals(java.util.Calendar.AUGUST, due.get(java.util.Calendar.MONTH));
		assertEquals(30, due.get(java.util.Calendar.DAY_OF_MONTH));

		// A second policyTab call builds a fresh tab, which reads the saved policy back; the wait
		// covers that load.
		final Activity reopened = policyTab(centre);
		waitFor(() -> "平安车险".contentEquals(((TextView) reopened.findViewById(R.id.user_center_ins_company_name)).getText()));
		assertEquals("2027-09-30", ((TextView) reopened.findViewById(R.id.user_center_ins_dead_line)).getText().toString());
		((TextView) reopened.findViewById(R.id.user_center_ins_price)).setText("2900"); // the date left alone
		reopened.findViewById(R.id.uc_update).performClick();
		// The wait reads the object found before this second save, so it passes only if the update
		// changes that same record, and the count below shows that no second policy was added.
		waitFor(() -> "2900".equals(StandInServer.str(policy, "price")));
		assertEquals(1, server.array("policies").size()); // the same policy, updated
		assertEquals("2027-9-30", StandInServer.str(policy, "ed_time"));
		// Saving again schedules the reminder anew, still for policy 1 and still in August.
		waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm again = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals("content://calendar/calendar_alerts/qubao_1", shadowOf(again.operation).getSavedIntent().getDataString());
		due.setTimeInMillis(again.triggerAtTime);
		assertEquals(java.util.Calendar.AUGUST, due.get(java.util.Calendar.MONTH));
	}

	@Test
	public void callTheInsurerHotlineFromTheTab() throws Exception {
		// The insurer's id, name and hotline are put in shared preferences before the tab opens,
		// so the tab shows 95518 without any picking.
		UIHelper.putSharedPreference(RuntimeEnvironment.getApplication(), "policy_ins_id", "2");
		UIHelper.putSharedPreference(RuntimeEnvironment.getApplication(), "policy_ins_name", "人保车险");
		UIHelper.putSharedPreference(RuntimeEnvironment.getApplication(), "policy_ipnumber", "95518");
		final Activity tab = policyTab(openUserCentre());
		waitFor(() -> "95518".contentEquals(((TextView) tab.findViewById(R.id.user_center_ins_company_call)).getText()));
		tab.findViewById(R.id.user_center_ins_company_call).performClick();
		// Tapping the number opens a confirm dialog, and its call button starts a dial intent for
		// tel:95518.
		tapInDialog(R.id.doCall);
		assertEquals("tel:95518", shadowOf(tab).getNextStartedActivity().getDataString());
	}

	@Test
	public void policySettingsChooseTheCarAndTheInsurerAndSave() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// Saving with an insurer that has no hotline must overwrite 95511 with an empty string.
		UIHelper.putSharedPreference(app, "policy_ipnumber", "95511"); // the hotline of an insurer saved before
		UIHelper.putSharedPreference(app, "policy_remind", "1");
		// Putting the end date two years ahead keeps it, and the reminder a month before it, in
		// the future whatever day the test runs.
		UIHelper.putSharedPreference(app, "policy_end_time", (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 2) + "-06-01");
		// Clearing the third corporation's hotline makes the later pick at popup position 2 an
		// insurer without one.
		server.array("corporations").get(2).getAsJsonObject().addProperty("hotline", ""); // 太平洋车险 has none
		Activity main = launch();
		main.findViewById(R.id.main_setting).performClick();
		Activity settings = next(main);
		settings.findViewById(R.id.settings_function_insurance_policy_layout).performClick();
		final Activity policy = next(settings);
		policy.findViewById(R.id.policy_settings_car_brand_layout).performClick();
		Activity vendor = next(policy);
		chooseCar(vendor);
		// The settings screen is an ordinary activity, so the picker's result goes straight to it
		// and not through forward.
		shadowOf(policy).receiveResult(vendor.getIntent(), shadowOf(vendor).getResultCode(), shadowOf(vendor).getResultIntent());
		assertEquals("2013款 1.6L 手动", ((TextView) policy.findViewById(R.id.policy_settings_car_brand_name)).getText().toString());
		policy.findViewById(R.id.policy_settings_insurace_corporation_layout).performClick();
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Position 2 is 太平洋车险, and the saved policy then carries its id, 3.
		clickWhenLoaded((ListView) popup.getContentView().findViewById(R.id.carmodel_listview), 2);
		popup.getContentView().findViewById(R.id.carmodel_pupupwindow_sure).performClick();
		assertEquals("太平洋车险", ((TextView) policy.findViewById(R.id.policy_settings_insurace_corporation_name)).getText().toString());
		policy.findViewById(R.id.policy_settings_sure_btn).performClick();
		waitFor(() -> server.find("policies", "member_id", "41") != null);
		assertEquals("3", StandInServer.str(server.find("policies", "member_id", "41"), "ins_id"));
		// The policy id reaches the preferences after the save; only then is the stored hotline
		// checked.
		waitFor(() -> "1".equals(UIHelper.getSharedPreference(policy, "policy_id")));
		assertEquals("", UIHelper.getSharedPreference(policy, "policy_ipnumber"));
		assertNotNull(shadowOf((android.app.AlarmManager) policy.getSystemService(android.content.Context.ALARM_SERVICE))
				.getNextScheduledAlarm()); // the stored reminder is set again
	}
}
