/*
 * Exercises the claims guidance, on-site guidance and service-point map screens against the test
 * server. Each test opens its screen from the home screen with open, which first waits for the
 * city list to load. Fixtures such as open claims are added to the server's arrays before a screen
 * asks for them. Results are read back from adapters, shown dialogs, started intents and the
 * server's call log. The claims tests follow a user's order: accident type and responsibility,
 * then steps, then documents.
 */
package com.garvolix.crazycarinsurance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppTestSupport;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Claims guidance, on-site guidance and the service-point map. */
public class GuidanceTest extends AppTestSupport {

	/**
	 * Clicking only after getmCities has filled means the opened screen finds the cities already
	 * loaded.
	 */
	private Activity open(int button) throws Exception {
		Activity main = launch();
		final AppContext app = (AppContext) main.getApplication();
		waitFor(() -> !app.getmCities().isEmpty());
		main.findViewById(button).performClick();
		return next(main);
	}

	/**
	 * Index of the flipper's shown child; the claims test expects 1 once the steps are listed.
	 */
	private static int page(Activity a, int flipper) {
		return ((ViewFlipper) a.findViewById(flipper)).getDisplayedChild();
	}

	/** Picks an accident type and a responsibility and goes on to the steps. */
	private static ListView steps(Activity claims, int accident, int responsibility) throws Exception {
		// Both choices are clicked before next. The step list fills asynchronously, so the helper
		// waits only for a non-empty adapter.
		claims.findViewById(accident).performClick();
		claims.findViewById(responsibility).performClick();
		claims.findViewById(R.id.claims_choice_next_btn).performClick();
		final ListView list = (ListView) claims.findViewById(R.id.claims_process_listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void claimStepsFollowTheAccidentAndTheResponsibility() throws Exception {
		Activity claims = open(R.id.main_ins_help);
		// Next with nothing chosen only shows the choose-at-least-one toast.
		claims.findViewById(R.id.claims_choice_next_btn).performClick();
		assertEquals("请至少选择一个事故类型和已方责任", ShadowToast.getTextOfLatestToast());
		ListView list = steps(claims, R.id.claims_choice_doublecar_include_person_accident_layout, R.id.claims_choice_main_rb_layout);
		// Two cars with injuries and main responsibility: the steps page, six steps, and the
		// bottom navigation to documents shown.
		assertEquals(1, page(claims, R.id.claims_body_viewflipper));
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, claims.findViewById(R.id.claims_choice_navigation_bottom_layout).getVisibility());

		// Back returns to the choices, which are replaced by one car without injuries and no
		// responsibility.
		claims.findViewById(R.id.title_left).performClick();
		list = steps(claims, R.id.claims_choice_singlecarnoperson_accident_layout, R.id.claims_choice_no_rb_layout);
		// An exact wait for 3 is needed because steps returns as soon as the list is non-empty,
		// which the old six rows already satisfy.
		waitFor(() -> ((ListView) claims.findViewById(R.id.claims_process_listview)).getAdapter().getCount() == 3);
		// With no responsibility, the navigation to documents is hidden.
		assertEquals(View.GONE, claims.findViewById(R.id.claims_choice_navigation_bottom_layout).getVisibility());
	}

	private static CheckBox docBox(Activity claims, int position) {
		ListView docs = (ListView) claims.findViewById(R.id.claims_doc_listview);
		// A fresh row from the adapter gives the checkbox without a layout pass of the list.
		return (CheckBox) docs.getAdapter().getView(position, null, docs).findViewById(R.id.doc_cb);
	}

	/** From the home screen to the documents of a two-car accident without injuries. */
	private ListView documents(int responsibility) throws Exception {
		Activity claims = open(R.id.main_ins_help);
		// Two cars without injuries; with all responsibility this leads to five documents.
		steps(claims, R.id.claims_choice_doublecarnoperson_accident_layout, responsibility);
		// The bottom navigation's next button moves from the steps to the documents.
		claims.findViewById(R.id.claims_choice_navigation_next_btn).performClick();
		final ListView docs = (ListView) claims.findViewById(R.id.claims_doc_listview);
		waitFor(() -> docs.getAdapter().getCount() == 5);
		return docs;
	}

	@Test
	public void tickAndSaveDocumentsOnceLoggedIn() throws Exception {
		addMember("8", "qian@example.com", "");
		ListView docs = documents(R.id.claims_choice_all_rb_layout);
		Activity claims = (Activity) docs.getContext();
		// Ticking while logged out leaves the item unchecked and instead shows a dialog.
		docBox(claims, 1).performClick();
		assertFalse(((com.garvolix.insurance.bean.Docs) docs.getAdapter().getItem(1)).isChecked());
		tapInDialog(R.id.my_dialog_sure); // asked to log in
		// Confirming the dialog opens the login screen.
		final Activity login = next(claims);
		((android.widget.EditText) login.findViewById(R.id.login_accounts)).setText("qian@example.com");
		((android.widget.EditText) login.findViewById(R.id.login_password)).setText("pw");
		login.findViewById(R.id.login_submit_btn).performClick();
		waitFor(() -> login.isFinishing());
		Activity again = next(login); // a new claims screen; both ask the server, which holds no claim
		// Both claims screens ask hasClaimsProcess. Waiting until 300 ms have passed since the
		// server's last answer lets the second reply be handled before the test clicks on.
		waitFor(() -> server.calls.stream().filter(c -> "hasClaimsProcess".equals(c.get("act"))).count() == 2
				&& System.currentTimeMillis() - server.lastAnswer > 300);
		steps(again, R.id.claims_choice_doublecarnoperson_accident_layout, R.id.claims_choice_all_rb_layout); // the same
		again.findViewById(R.id.claims_choice_navigation_next_btn).performClick();
		final ListView listed = (ListView) again.findViewById(R.id.claims_doc_listview);
		waitFor(() -> listed.getAdapter().getCount() == 5);
		// Now logged in, the tick holds, and save sends it: the server's open claim for member 8
		// gets docs[1] checked as "1".
		docBox(again, 1).performClick();
		again.findViewById(R.id.claims_rb_save_btn).performClick();
		waitFor(() -> "1".equals(StandInServer.str(server.find("open_claims", "member_id", "8")
				.getAsJsonArray("docs").get(1).getAsJsonObject(), "checked")));
	}

	private void unfinishedClaim(String memberId) {
		// An open claim as the server stores it: accident 3, responsibility 2 and one document
		// already checked. In open_claims, it makes the claims screen offer to continue.
		JsonObject claim = new JsonObject();
		claim.addProperty("member_id", memberId);
		claim.addProperty("acc_id", "3");
		claim.addProperty("resp_id", "2");
		com.google.gson.JsonArray docs = new com.google.gson.JsonArray();
		JsonObject doc = new JsonObject();
		doc.addProperty("docs_id", "12");
		doc.addProperty("docs_name", "驾驶证、行驶证");
		doc.addProperty("checked", 1);
		docs.add(doc);
		claim.add("docs", docs);
		server.array("open_claims").add(claim);
	}

	/** A dialog with this message is showing. */
	private static boolean offered(String message) {
		// Every dialog shown during the test is searched, not only the latest, and a match counts
		// only if it is still showing and has this exact text. contentEquals is used because
		// getText returns a CharSequence.
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			TextView text = (TextView) d.findViewById(R.id.my_dialog_content_textview);
			if (d.isShowing() && text != null && message.contentEquals(text.getText())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void resumeOrCancelAnUnfinishedClaim() throws Exception {
		// Member 9 is logged in and has an open claim, so opening claims must offer to continue
		// it.
		loggedIn("9");
		unfinishedClaim("9");
		final Activity claims = open(R.id.main_ins_help);
		waitFor(() -> offered(claims.getString(R.string.claims_process_continue)));
		tapInDialog(R.id.my_dialog_sure); // continue
		final ListView steps = (ListView) claims.findViewById(R.id.claims_process_listview);
		// Continuing restores the saved choice: five steps and the two-car-no-injury box ticked.
		waitFor(() -> steps.getAdapter().getCount() == 5);
		assertTrue(((CheckBox) claims.findViewById(R.id.claims_choice_doublecarnoperson_accident_cb)).isChecked());
		claims.findViewById(R.id.claims_choice_navigation_next_btn).performClick();
		final ListView docs = (ListView) claims.findViewById(R.id.claims_doc_listview);
		// The documents come from the saved claim: one document, still checked.
		waitFor(() -> docs.getAdapter().getCount() == 1);
		assertTrue(((com.garvolix.insurance.bean.Docs) docs.getAdapter().getItem(0)).isChecked());

		// A second visit offers again. Cancelling deletes the claim on the server and clears the
		// last_checked_cb preference.
		final Activity later = open(R.id.main_ins_help);
		waitFor(() -> offered(later.getString(R.string.claims_process_continue)));
		tapInDialog(R.id.my_dialog_cancel);
		waitFor(() -> server.find("open_claims", "member_id", "9") == null);
		assertEquals("", UIHelper.getSharedPreference(later, "last_checked_cb"));

		// A new claim is continued, and then the server is stopped so that fetching its documents
		// fails.
		unfinishedClaim("9");
		final Activity offline = open(R.id.main_ins_help);
		waitFor(() -> offered(offline.getString(R.string.claims_process_continue)));
		tapInDialog(R.id.my_dialog_sure);
		final ListView offlineSteps = (ListView) offline.findViewById(R.id.claims_process_listview);
		waitFor(() -> offlineSteps.getAdapter().getCount() == 5);
		server.stop();
		offline.findViewById(R.id.claims_choice_navigation_next_btn).performClick(); // the documents cannot be fetched
		// The failed fetch must end in the network toast.
		waitForNetworkToast();
	}

	@Test
	public void onSiteGuidanceListsTheCallsAndDials() throws Exception {
		((AppContext) RuntimeEnvironment.getApplication()).mCurrentLocationCity = "北京";
		// Beijing is set as the current city and a hotline is saved, so the results can list the
		// insurer and the tow number can be looked up by city.
		UIHelper.putSharedPreference(RuntimeEnvironment.getApplication(), "policy_ipnumber", "95511");
		Activity guidance = open(R.id.main_feild_assissent);
		// Two cars, no injuries, vehicles not moved.
		guidance.findViewById(R.id.guidance_choice_two_car_btn).performClick();
		guidance.findViewById(R.id.guidance_choice_injured_no).performClick();
		guidance.findViewById(R.id.guidance_choice_move_no).performClick();
		guidance.findViewById(R.id.frame_guidance_choice_sure_btn).performClick();
		LinearLayout calls = (LinearLayout) guidance.findViewById(R.id.guidance_result_item_container);
		assertEquals(3, calls.getChildCount()); // 110, the insurer, the tow truck: no 120
		// The middle row calls the insurer.
		assertTrue(((TextView) calls.getChildAt(1).findViewById(R.id.guidance_result_item_title)).getText().toString()
				.contains(guidance.getString(R.string.guidance_result_call_insurance)));
		// The test waits for getTrailer to be requested, then keeps clicking the tow row until a
		// dial intent appears, because a click before the reply is handled may start nothing.
		waitFor(() -> server.calls.stream().anyMatch(c -> "getTrailer".equals(c.get("act"))));
		waitFor(() -> { // the tow number arrives from the server by the current city
			calls.getChildAt(2).performClick();
			return shadowOf(guidance).peekNextStartedActivity() != null;
		});
		// The tow number is the one the server returned for the city.
		assertEquals("tel:4008111110", shadowOf(guidance).getNextStartedActivity().getDataString());

		// Back reuses the same result container, so the counts below reflect the new choices.
		guidance.findViewById(R.id.title_left).performClick();
		guidance.findViewById(R.id.guidance_choice_injured_yes).performClick();
		guidance.findViewById(R.id.guidance_choice_move_yes).performClick();
		guidance.findViewById(R.id.frame_guidance_choice_sure_btn).performClick();
		assertEquals(3, calls.getChildCount()); // 110, 120, the insurer
		calls.getChildAt(1).performClick();
		assertEquals("tel:120", shadowOf(guidance).getNextStartedActivity().getDataString());
	}

	/**
	 * Flattens every group's children into their names, whatever is expanded, so a test sees all
	 * listed points.
	 */
	private static java.util.List<String> shownPoints(Activity map) {
		ExpandableListView list = (ExpandableListView) map.findViewById(R.id.myinsurance_vehiclesuppliers_listview);
		java.util.List<String> names = new java.util.ArrayList<>();
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
				names.add(((com.garvolix.insurance.bean.VehicleSuppliers) list.getExpandableListAdapter().getChild(g, c)).getName());
			}
		}
		return names;
	}

	@Test
	public void theMapListsServicePointsByKindAndCity() throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication(); // no city known: located
		app.setProperty("user.version_id", "1111"); // a 大众
		// Insurer 1 is saved as the policy's company.
		UIHelper.putSharedPreference(app, "policy_ins_id", "1");
		// A GPS fix at 39.92, 116.45 is made the last known location with the provider enabled, so
		// the map screen can locate the user and find the city.
		android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		here.setLatitude(39.92);
		here.setLongitude(116.45);
		shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
		// The map is opened logged in as member 3.
		loggedIn("3");
		final Activity map = open(R.id.main_ins_map);
		// The home screen's map button opens MyQuotesActivity.
		assertEquals(MyQuotesActivity.class, map.getClass());
		// Four points in Beijing, and the 本田 4S shop is not among them, given the car model set
		// above.
		waitFor(() -> shownPoints(map).size() == 4);
		assertFalse(shownPoints(map).contains("本田北京4S店"));
		ExpandableListView list = (ExpandableListView) map.findViewById(R.id.myinsurance_vehiclesuppliers_listview);
		View row = list.getExpandableListAdapter().getChildView(1, 0, false, null, list); // the outlet, 1.1 km away
		assertTrue(((TextView) row.findViewById(R.id.vehicle_suppliers_distance)).getText().toString().contains("1.1"));
		assertEquals("北京", ((TextView) map.findViewById(R.id.myinsurance_map_city_btn)).getText().toString());
		// The fix moves to longitude 116.4, and the my-location button must notify the adapter and
		// change the outlet's 1.1 km distance.
		here.setLongitude(116.4);
		shadowOf(locations).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
		// A one-element array lets the anonymous observer set a flag that the test reads.
		final boolean[] refreshed = { false };
		list.getExpandableListAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
			public void onChanged() {
				refreshed[0] = true;
			}
		});
		map.findViewById(R.id.myinsurance_map_location_btn).performClick(); // 我的位置
		// No wait comes before this check, so the refresh must happen within the click itself.
		assertTrue(refreshed[0]);
		row = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
		assertFalse(((TextView) row.findViewById(R.id.vehicle_suppliers_distance)).getText().toString().contains("1.1"));

		((CheckBox) map.findViewById(R.id.myinsurance_map_function_4s_checkbox)).setChecked(false);
		// Unticking the 4S kind leaves three points, so one of the four was a 4S shop.
		assertEquals(3, shownPoints(map).size());
		// The city button opens the city list; picking index 1 reloads the points for that city,
		// and one point remains.
		map.findViewById(R.id.myinsurance_map_city_btn).performClick();
		shadowOf((ListView) map.findViewById(R.id.myinsurance_map_city_list)).performItemClick(1); // 上海
		waitFor(() -> shownPoints(map).size() == 1);
		assertEquals("平安上海定损中心", shownPoints(map).get(0));

		// A tap at the point's coordinates, given in microdegrees as 31.18 and 121.43, opens its
		// popup with the address; clicking the popup's parent dials the point's number.
		com.baidu.mapapi.MapView mapView = (com.baidu.mapapi.MapView) map.findViewById(R.id.bmapView);
		mapView.tap(new com.baidu.mapapi.GeoPoint(31180000, 121430000));
		View popup = map.findViewById(R.id.address);
		assertEquals("上海市徐汇区漕溪路7号", ((TextView) popup).getText().toString());
		((View) popup.getParent()).performClick();
		waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		assertEquals("tel:02165000007", shadowOf(map).getNextStartedActivity().getDataString());
	}

	@Test
	public void onSiteGuidanceOpensTheMapOnThe4sShops() throws Exception {
		// Confirming with no choices and then tapping the 4S button opens the map with only the 4S
		// kind ticked, and the application's show4s is false once the map is up.
		loggedIn("3");
		Activity guidance = open(R.id.main_feild_assissent);
		guidance.findViewById(R.id.frame_guidance_choice_sure_btn).performClick();
		guidance.findViewById(R.id.guidance_result_qubao_4s_btn).performClick();
		Activity map = next(guidance);
		assertTrue(((CheckBox) map.findViewById(R.id.myinsurance_map_function_4s_checkbox)).isChecked());
		assertFalse(((CheckBox) map.findViewById(R.id.myinsurance_map_function_lipei_checkbox)).isChecked());
		assertFalse(((AppContext) map.getApplication()).show4s);
	}
}
