/*
 * Checks the home screen: what it shows once server data has loaded, the shake-to-call flow with a
 * saved or a picked insurer, and the toast when the server cannot be reached. A shake is simulated
 * by adding a Robolectric accelerometer before launch and pushing one event to the sensor
 * manager's listeners. The call is confirmed in the app's dialog and read back as a started dial
 * intent, while lastCall reads the server's call log to see what the app reported.
 */
package com.garvolix.crazycarinsurance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppTestSupport;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.standin.StandInServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class MainActivityTest extends AppTestSupport {

	/**
	 * True only for VISIBLE, so both INVISIBLE and GONE count as not shown.
	 */
	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Locked on the server so that reading the size and the last entry see the same list while
	 * calls may still be recorded.
	 */
	private Map<String, String> lastCall() {
		synchronized (server) {
			return server.calls.get(server.calls.size() - 1);
		}
	}

	@Test
	public void homeScreenComesUpWithMenuAndServerData() throws Exception {
		final Activity main = launch();
		assertTrue(main instanceof MainActivity);
		final AppContext app = (AppContext) main.getApplication();
		// Waits for three separate loads: the price entry shown, the share text and the city list.
		waitFor(() -> shown(main, R.id.main_ins_price_parent) && app.qubaoShareInfo != null
				&& app.getmCities().size() > 0);
		for (int id : new int[] { R.id.main_union_parent, R.id.main_ins_map_parent, R.id.main_user_center_parent,
				R.id.main_ins_help, R.id.main_feild_assissent, R.id.main_vibrate_parent }) {
			assertTrue(shown(main, id));
		}
		// main_temp_image is hidden once the menu is up.
		assertFalse(shown(main, R.id.main_temp_image));
		// The city list matches the server's cities in count, and index 1 is 上海.
		assertEquals(server.data.getAsJsonArray("cities").size(), app.getmCities().size());
		assertEquals("上海", app.getmCities().get(1).getName());
		assertEquals(server.data.getAsJsonObject("share").get("sina").getAsString(), app.qubaoShareInfo);
	}

	@Test
	public void shakeOffersTheSavedHotlineAndDialsIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Insurer 2 with hotline 95518 is saved, so a shake skips the picker and offers that
		// number.
		UIHelper.putSharedPreference(app, "policy_ins_id", "2");
		UIHelper.putSharedPreference(app, "policy_ins_name", "人保车险");
		UIHelper.putSharedPreference(app, "policy_ipnumber", "95518");
		// The accelerometer is added before launch, so it already exists when the home screen
		// looks up its sensors.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		Activity main = launch();
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		// An x reading of 20 with gravity on z counts as a shake.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 20, 0, 9.8f }).build());
		tapInDialog(R.id.my_dialog_sure);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:95518", dial.getDataString());
		// After dialing, the app reports recordTelInfo with the number and the insurer id.
		waitFor(() -> "recordTelInfo".equals(lastCall().get("act")));
		assertEquals("95518", lastCall().get("tel"));
		assertEquals("2", lastCall().get("company_id"));

		UIHelper.putSharedPreference(app, "policy_ins_id", "1"); // another insurer saved since
		UIHelper.putSharedPreference(app, "policy_ins_name", "平安车险");
		UIHelper.putSharedPreference(app, "policy_ipnumber", "95511");
		// The second shake must read the preferences again instead of using values kept from
		// launch.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 20, 0, 9.8f }).build());
		tapInDialog(R.id.my_dialog_sure);
		assertEquals("tel:95511", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void withNoInsurerSavedThePickerSavesTheChoiceAndDials() throws Exception {
		Activity main = launch();
		// With no saved insurer, the button opens a picker of the server's three insurers. Picking
		// the second and confirming saves its id, name and hotline, dials it and closes the
		// picker.
		main.findViewById(R.id.main_vibrate_parent).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final ListView list = (ListView) popup.getContentView().findViewById(R.id.carmodel_listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		shadowOf(list).performItemClick(1);
		popup.getContentView().findViewById(R.id.carmodel_pupupwindow_sure).performClick();
		assertEquals("2", UIHelper.getSharedPreference(main, "policy_ins_id"));
		assertEquals("人保车险", UIHelper.getSharedPreference(main, "policy_ins_name"));
		assertEquals("95518", UIHelper.getSharedPreference(main, "policy_ipnumber"));
		assertEquals("tel:95518", shadowOf(main).getNextStartedActivity().getDataString());
		assertFalse(popup.isShowing());
	}

	@Test
	public void unreachableServerShowsTheNetworkToast() throws Exception {
		// The server is stopped before launch, so the picker's request fails.
		server.stop();
		Activity main = launch();
		main.findViewById(R.id.main_vibrate_parent).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(main.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
	}
}
