/*
 * Runs the group-buy flows: deal lists per city, deal details, share names, joining and
 * cancelling, the egg draw, and group launches. Each test opens the group screen through
 * openTuans, picks a tab with tab(), and waits on adapter counts, text or dialog changes, because
 * requests answer asynchronously. Members are seeded with addMember and a session set with
 * loggedIn before any screen opens. Where a test needs an existing state, it edits the server's
 * JSON directly. Checks cover the screens and the server's arrays (participations, referrals,
 * group_tuans) and its record of calls by act name.
 */
package com.garvolix.crazycarinsurance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppTestSupport;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.TuanList;

import org.junit.Test;

/** Group buys from the home screen's group button. */
public class TuanTest extends AppTestSupport {

	private Activity openTuans() throws Exception {
		// The main_union click is made only after AppContext's city list is non-empty, so the
		// group screen opens with cities already present.
		final Activity main = launch();
		final AppContext app = (AppContext) main.getApplication();
		waitFor(() -> !app.getmCities().isEmpty());
		main.findViewById(R.id.main_union).performClick();
		return next(main);
	}

	/**
	 * The exact row count doubles as a sign that the expected city's data has loaded: 2 deals for
	 * the starting city, 1 after switching to 上海. A stale list of the wrong size keeps the wait
	 * going.
	 */
	private static ListView deals(Activity tuans, int count) throws Exception {
		final ListView list = (ListView) tuans.findViewById(R.id.tuan_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void chooseACityAndSeeItsDeals() throws Exception {
		Activity tuans = openTuans();
		// The starting city has two deals, and the first is the 北京 one.
		ListView list = deals(tab(tuans, R.id.tabhost, "tuan"), 2);
		assertEquals("北京平安车险团购", ((TuanList) list.getAdapter().getItem(0)).getName());

		tuans.findViewById(R.id.title_right).performClick();
		Activity cities = next(tuans);
		final ListView cityList = (ListView) cities.findViewById(R.id.city_listview);
		waitFor(() -> cityList.getAdapter().getCount() > 0);
		// Every row named 上海 is clicked, because the loop has no break.
		for (int i = 0; i < cityList.getAdapter().getCount(); i++) {
			if (((com.garvolix.insurance.bean.City) cityList.getAdapter().getItem(i)).getName().equals("上海")) {
				shadowOf(cityList).performItemClick(i);
			}
		}
		// The city picker's result is fed back by hand. The tab then reloads to one deal, and the
		// title shows the chosen city.
		shadowOf(tuans).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		list = deals(tab(tuans, R.id.tabhost, "tuan"), 1);
		assertEquals("上海太平洋车险团购", ((TuanList) list.getAdapter().getItem(0)).getName());
		assertEquals("上海", ((TextView) tuans.findViewById(R.id.title_right)).getText().toString());
	}

	/** Opens the first deal of the city's list. */
	private Activity openDeal(Activity tuans) throws Exception {
		// The deal list lives in the tab's own activity, so the click and next() work from that
		// activity rather than the group screen.
		Activity list = tab(tuans, R.id.tabhost, "tuan");
		shadowOf(deals(list, 2)).performItemClick(0);
		final Activity deal = next(list);
		// A non-empty name is used as the sign that the detail request has answered.
		waitFor(() -> ((TextView) deal.findViewById(R.id.tuan_detail_name)).getText().length() > 0);
		return deal;
	}

	@Test
	public void openADealAndReadItsRules() throws Exception {
		Activity deal = openDeal(openTuans());
		assertEquals("北京平安车险团购", ((TextView) deal.findViewById(R.id.tuan_detail_name)).getText().toString());
		// The first deal shows two feature rows.
		assertEquals(2, ((android.widget.LinearLayout) deal.findViewById(R.id.tuan_feature_layout)).getChildCount());
		deal.findViewById(R.id.tuan_detail_descp_layout).performClick();
		Activity rules = next(deal);
		assertTrue(((TextView) rules.findViewById(R.id.tuan_explain_texts)).getText().toString().contains("每位车主限参团一次"));
	}

	@Test
	public void claimAShareNameAndATakenOneIsRefused() throws Exception {
		// Member 21 has no share name, while 22 already holds 老张, so 21 asking for 老张 must be
		// refused.
		addMember("21", "a@example.com", "");
		addMember("22", "b@example.com", "老张");
		loggedIn("21");
		Activity deal = openDeal(openTuans());
		deal.findViewById(R.id.tuan_share_btn).performClick();
		android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) ask.findViewById(R.id.dialog_edit)).setText("老张");
		tapInDialog(R.id.my_dialog_sure);
		// The refusal is awaited in two steps: first the getShareRebateResult call reaches the
		// server, then a dialog other than the first ask is shown.
		waitFor(() -> server.calls.stream().anyMatch(c -> "getShareRebateResult".equals(c.get("act"))));
		waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != ask);
		tapInDialog(R.id.my_dialog_sure); // the name is taken: asked again
		((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("小明");
		tapInDialog(R.id.my_dialog_sure);
		// The accepted name must land both on the server's member record and in the local nickname
		// preference.
		waitFor(() -> "小明".equals(com.garvolix.standin.StandInServer.str(server.member("21"), "sharing_name")));
		waitFor(() -> "小明".equals(com.garvolix.insurance.common.UIHelper.getSharedPreference(deal, "nickname")));
		waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream() // the share panel
				.anyMatch(d -> d instanceof android.app.AlertDialog && d.isShowing()));
	}

	@Test
	public void aShareNameThatCannotBeSentLetsGoOfTheScreen() throws Exception {
		// Member 23 has no share name, so the share button asks for one.
		addMember("23", "g@example.com", "");
		loggedIn("23");
		Activity deal = openDeal(openTuans());
		deal.findViewById(R.id.tuan_share_btn).performClick();
		((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("小红");
		// Stopping the server before confirming makes the name request fail. The test then
		// requires the network toast and no loading indicator left showing.
		server.stop();
		tapInDialog(R.id.my_dialog_sure);
		waitForNetworkToast();
		assertFalse(loadingShown());
	}

	/** Fills the join form: a Chinese name, the sex from the wheel, phone, plate and the duties. */
	private void fillJoinForm(Activity join) throws Exception {
		((android.widget.EditText) join.findViewById(R.id.tuan_join_name_edit)).setText("王小明");
		// The sex field opens a wheel popup instead of taking text. Wheel index 1 followed by
		// confirm must show 女.
		join.findViewById(R.id.tuan_join_sex_text).performClick();
		android.widget.PopupWindow wheel = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((com.soltadex.wheel.widget.WheelView) wheel.getContentView().findViewById(R.id.wheel)).setCurrentItem(1);
		wheel.getContentView().findViewById(R.id.wheelConfirm).performClick();
		waitFor(() -> "女".contentEquals(((TextView) join.findViewById(R.id.tuan_join_sex_text)).getText()));
		((android.widget.EditText) join.findViewById(R.id.tuan_join_phone_edit)).setText("13912345678");
		((android.widget.EditText) join.findViewById(R.id.tuan_join_carplate_edit)).setText("京A12345");
		// The duty screen has seven rows. Its result reaches the join form only through the
		// receiveResult call at the end of this helper.
		join.findViewById(R.id.tuan_join_selectins).performClick();
		final Activity duties = next(join);
		final ListView list = (ListView) duties.findViewById(R.id.ins_listview);
		waitFor(() -> list.getAdapter().getCount() == 7);
		dutyRow(duties, "7").findViewById(R.id.duty_select_button).performClick(); // 全车盗抢险 added to the preset
		tapInDialog(R.id.change_ok);
		waitFor(() -> duties.findViewById(R.id.selected_duty).getAnimation() == null); // on 自选方案
		duties.findViewById(R.id.duty_select_next_step).performClick();
		shadowOf(join).receiveResult(duties.getIntent(), shadowOf(duties).getResultCode(), shadowOf(duties).getResultIntent());
	}

	/**
	 * Fails unless exactly one participation exists, then returns it, so a duplicate join also
	 * fails the calling test.
	 */
	private static com.google.gson.JsonObject onlyParticipation(com.garvolix.standin.StandInServer server) {
		assertEquals(1, server.array("participations").size());
		return server.array("participations").get(0).getAsJsonObject();
	}

	@Test
	public void joinADealWithTheFormTheSexWheelAndDuties() throws Exception {
		// Member 32 holds the share name 老周, which 31 enters as referrer, so a referral is
		// expected.
		addMember("31", "c@example.com", "");
		addMember("32", "d@example.com", "老周");
		loggedIn("31");
		Activity deal = openDeal(openTuans());
		deal.findViewById(R.id.tuan_join_btn).performClick();
		final Activity join = next(deal);
		join.findViewById(R.id.tuan_join_btn).performClick(); // nothing filled in
		// An empty form is refused by text on the join button itself, and no participation is
		// sent.
		assertTrue(((TextView) join.findViewById(R.id.tuan_join_btn)).getText().toString().contains("姓名"));
		assertTrue(server.array("participations").size() == 0);
		fillJoinForm(join);
		((android.widget.EditText) join.findViewById(R.id.tuan_join_referrer_edit)).setText("老周");
		join.findViewById(R.id.tuan_join_btn).performClick();
		// A successful join finishes the form and opens TuanJoinSucActivity.
		waitFor(() -> join.isFinishing());
		Activity success = next(join);
		assertTrue(success instanceof TuanJoinSucActivity);
		assertEquals("专人回访", ((TextView) success.findViewById(R.id.tuan_join_center_title)).getText().toString());
		com.google.gson.JsonObject part = onlyParticipation(server);
		// tuan_id 101 is the first deal that openDeal picked. ins_list must include the entry
		// 7-0-0 for the duty added in fillJoinForm.
		assertEquals("101", com.garvolix.standin.StandInServer.str(part, "tuan_id"));
		assertEquals("女", com.garvolix.standin.StandInServer.str(part, "sex"));
		assertTrue(com.garvolix.standin.StandInServer.str(part, "ins_list").contains("7-0-0"));
		assertEquals(1, server.array("referrals").size()); // 老周 recommended this member
		success.findViewById(R.id.go_mytuan_btn).performClick();
		Activity centre = next(success);
		// The success screen's button opens the user centre on its groupPurchase tab.
		assertEquals("groupPurchase", ((android.widget.TabHost) centre.findViewById(R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void joinADealThroughLogin() throws Exception {
		// Member 33 exists but is not logged in, so the join button leads to login. After login
		// finishes, the next screen must be the join form.
		addMember("33", "e@example.com", "");
		Activity deal = openDeal(openTuans());
		deal.findViewById(R.id.tuan_join_btn).performClick();
		final Activity login = next(deal);
		((android.widget.EditText) login.findViewById(R.id.login_accounts)).setText("e@example.com");
		((android.widget.EditText) login.findViewById(R.id.login_password)).setText("pw");
		login.findViewById(R.id.login_submit_btn).performClick();
		waitFor(() -> login.isFinishing());
		final Activity join = next(login);
		fillJoinForm(join);
		android.widget.EditText referrer = (android.widget.EditText) join.findViewById(R.id.tuan_join_referrer_edit);
		referrer.setText("老王"); // nobody's share name
		join.findViewById(R.id.tuan_join_btn).performClick();
		// An unknown referrer gets the 推荐号不存在 toast. Clearing the field lets the same form join
		// with no referral.
		waitFor(() -> "推荐号不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		referrer.setText("");
		join.findViewById(R.id.tuan_join_btn).performClick();
		waitFor(() -> join.isFinishing());
		assertEquals("101", com.garvolix.standin.StandInServer.str(onlyParticipation(server), "tuan_id"));
	}

	@Test
	public void cancelAJoinedDeal() throws Exception {
		addMember("34", "f@example.com", "");
		loggedIn("34");
		// A participation in state 1 is put straight into the server data, so the deal opens as
		// already joined.
		com.google.gson.JsonObject part = new com.google.gson.JsonObject();
		part.addProperty("part_id", "7");
		part.addProperty("member_id", "34");
		part.addProperty("tuan_id", "101");
		part.addProperty("state", "1");
		server.array("participations").add(part);
		// a joined deal opens as the user centre opens it: type 2 with its participation
		android.content.Intent joined = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), TuanDetailActivity.class)
				.putExtra("city_id", 1).putExtra("type", 2).putExtra("tuan_id", 101).putExtra("part_id", 7);
		// The detail screen is built directly with type 2 and the part_id, as the user centre
		// would open it, so no list navigation is needed.
		final Activity deal = org.robolectric.Robolectric.buildActivity(TuanDetailActivity.class, joined).setup().get();
		waitFor(() -> ((TextView) deal.findViewById(R.id.tuan_detail_name)).getText().length() > 0);
		// Only a joined deal is expected to show title_right, and clicking it cancels.
		assertEquals(View.VISIBLE, deal.findViewById(R.id.title_right).getVisibility());
		deal.findViewById(R.id.title_right).performClick();
		// This polls the very JsonObject added to the server's array until its state reads 5.
		waitFor(() -> "5".equals(com.garvolix.standin.StandInServer.str(part, "state")));
	}

	@Test
	public void smashAnEggOnceADay() throws Exception {
		addMember("35", "g@example.com", "");
		loggedIn("35");
		Activity list = tab(openTuans(), R.id.tabhost, "tuan");
		list.findViewById(R.id.tuan_draw_eag).performClick();
		Activity eggs = next(list);
		android.widget.GridView grid = (android.widget.GridView) eggs.findViewById(R.id.smash_egg_gridView);
		shadowOf(grid).performItemClick(4);
		// The draw is complete once the server has stored egg_date for the member and the screen
		// has saved smashEggDate locally.
		waitFor(() -> !com.garvolix.standin.StandInServer.str(server.member("35"), "egg_date").isEmpty());
		final com.garvolix.insurance.common.SHSharedPreferences prefs = new com.garvolix.insurance.common.SHSharedPreferences(eggs, "intance");
		waitFor(() -> !prefs.getValue("smashEggDate").isEmpty()); // the draw's reply has been shown
		int award = Integer.parseInt(com.garvolix.standin.StandInServer.str(server.member("35"), "egg_total"));
		// The award is kept per member under egg_award plus the id (egg_award35 here) and must
		// match the server's egg_total.
		assertEquals(award, prefs.getIntValue("egg_award35"));

		list.findViewById(R.id.tuan_draw_eag).performClick();
		Activity again = next(list);
		// A second draw on the same day must show a count of 0 after non-digits are stripped. The
		// server must also have received only one getSmashEggResult call, so the second tap sent
		// no request.
		shadowOf((android.widget.GridView) again.findViewById(R.id.smash_egg_gridView)).performItemClick(1);
		assertEquals("0", ((TextView) again.findViewById(R.id.smash_egg_count)).getText().toString().replaceAll("\\D", ""));
		assertEquals(1, server.calls.stream().filter(c -> "getSmashEggResult".equals(c.get("act"))).count());
	}

	private ListView groups(Activity tuans, int count) throws Exception {
		// Same waiting rule as deals, on the groupTuan tab's list.
		final ListView list = (ListView) tab(tuans, R.id.tabhost, "groupTuan").findViewById(R.id.grouptuan_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void browseTheGroupsOpenOneJoinAndCancel() throws Exception {
		addMember("36", "h@example.com", "");
		loggedIn("36");
		ListView list = groups(openTuans(), 2);
		com.garvolix.insurance.bean.GroupTuanList first = (com.garvolix.insurance.bean.GroupTuanList) list.getAdapter().getItem(0);
		assertEquals("2", first.getId()); // newest first
		shadowOf(list).performItemClick(0);
		// The list's context is the tab activity, and the group screen is started from it.
		final Activity group = next((Activity) list.getContext());
		waitFor(() -> ((TextView) group.findViewById(R.id.grouptuan_detail_insintro_text)).getText().length() > 0);
		group.findViewById(R.id.group_detail_join_btn).performClick();
		tapInDialog(R.id.my_dialog_sure);
		// Group 2's participant array goes from 1 to 2 on joining and back to 1 on cancelling.
		com.google.gson.JsonArray people = server.find("group_tuans", "id", "2").getAsJsonArray("participants");
		waitFor(() -> people.size() == 2);
		tapInDialog(R.id.my_dialog_cancel); // stay on the group
		((GroupTuanDetailActivity) group).onRestart(); // back from another screen
		android.widget.SeekBar joined = (android.widget.SeekBar) group.findViewById(R.id.grouptuan_detail_seekbar);
		assertEquals(2, joined.getProgress());
		// Once joined, the same button cancels after confirmation. The seek bar and the 报名 label
		// must return afterwards.
		group.findViewById(R.id.group_detail_join_btn).performClick();
		tapInDialog(R.id.my_dialog_sure);
		waitFor(() -> people.size() == 1);
		assertEquals("取消成功", ((TextView) dialogWith(R.id.my_dialog_title).findViewById(R.id.my_dialog_title)).getText().toString());
		tapInDialog(R.id.my_dialog_cancel);
		assertEquals(1, joined.getProgress());
		assertEquals("报名", ((TextView) group.findViewById(R.id.group_detail_join_btn)).getText().toString());
	}

	@Test
	public void afterALogoutTheRefreshedGroupsAskForLogin() throws Exception {
		addMember("38", "j@example.com", "");
		loggedIn("38");
		Activity groupsTab = (Activity) groups(openTuans(), 2).getContext();
		((AppContext) groupsTab.getApplication()).loginOut();
		((GroupTuanListActivity) groupsTab).onRefersh();
		groupsTab.findViewById(R.id.group_tuan_launch).performClick();
		assertEquals(Login.class.getName(), shadowOf(groupsTab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void launchAGroupWithAnInsurerFromThePopup() throws Exception {
		addMember("37", "i@example.com", "");
		loggedIn("37");
		ListView list = groups(openTuans(), 2);
		Activity groupsTab = (Activity) list.getContext();
		groupsTab.findViewById(R.id.group_tuan_launch).performClick();
		((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("阿强");
		tapInDialog(R.id.my_dialog_sure); // a share name first
		waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView insurers = (ListView) pop.getContentView().findViewById(R.id.pop_list);
		assertEquals(3, insurers.getAdapter().getCount());
		// The third of three insurers is picked. The new group 3 must record com_id 3, the share
		// name as organizer, and show in the list, which grows to 3.
		shadowOf(insurers).performItemClick(2);
		pop.getContentView().findViewById(R.id.grouptuan_launch_btn).performClick();
		waitFor(() -> server.array("group_tuans").size() == 3);
		com.google.gson.JsonObject launched = server.find("group_tuans", "id", "3");
		assertEquals("3", com.garvolix.standin.StandInServer.str(launched, "com_id"));
		assertEquals("阿强", com.garvolix.standin.StandInServer.str(launched, "organizer"));
		waitFor(() -> list.getAdapter().getCount() == 3);
	}
}
