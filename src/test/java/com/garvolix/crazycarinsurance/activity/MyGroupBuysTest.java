/*
 * Tests the user centre's group-buy tab and the deal, group and referral screens it opens, all as
 * member 51, who is seeded and logged in before each test. Fixtures are added straight into the
 * test server's arrays: participations, referrals, accounts and back paths. Tests then watch those
 * same JSON objects change as the screens call the server. A participation's state goes from 1 to
 * 2 on a cash-back request, to 5 on cancel and to 7 on delete, and a referral goes from 1 to 3
 * when cash back is applied for. Replies arrive asynchronously, so most checks wait on the server
 * instead of the screen.
 */
package com.garvolix.crazycarinsurance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppTestSupport;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The user centre's "my group buys" tab and the screens it opens. */
public class MyGroupBuysTest extends AppTestSupport {

	@Before
	public void member() {
		addMember("51", "q@example.com", "阿伟");
		loggedIn("51");
	}

	/** What joining a deal leaves on the server (the group-buy screens' job). */
	private JsonObject joined(String partId, String state) {
		// Member 51 in deal 101, with name, plate and insurance list. The object returned is the
		// one added to the server's array, so a test can read its state as the server changes it.
		JsonObject part = new JsonObject();
		part.addProperty("part_id", partId);
		part.addProperty("member_id", "51");
		part.addProperty("tuan_id", "101");
		part.addProperty("name", "李伟");
		part.addProperty("sex", "男");
		part.addProperty("mobile", "13900000001");
		part.addProperty("carno", "京B12345");
		part.addProperty("ins_set", "基本保障");
		part.addProperty("ins_list", "1-0-0-5-1-100000");
		part.addProperty("sharing_name", "");
		part.addProperty("state", state);
		server.array("participations").add(part);
		return part;
	}

	private JsonObject referral(String id) {
		// A referral worth 50 in state 1, so two of them add up to 100 in the sum test.
		JsonObject rec = new JsonObject();
		rec.addProperty("id", id);
		rec.addProperty("member_id", "51");
		rec.addProperty("rec_name", "好友" + id);
		rec.addProperty("tuan_name", "北京平安车险团购");
		rec.addProperty("com_logo", "/logo/1.png");
		rec.addProperty("amount", "50");
		rec.addProperty("state", "1");
		server.array("referrals").add(rec);
		return rec;
	}

	private Activity myGroupBuys() throws Exception {
		Activity main = launch();
		main.findViewById(R.id.main_user_center).performClick();
		Activity centre = next(main);
		// Switches the centre's tab host to the groupPurchase tab and returns the screen tab gives
		// for it.
		return tab(centre, R.id.tabhost, "groupPurchase");
	}

	private static ListView loaded(Activity tab, int list, int count) throws Exception {
		final ListView view = (ListView) tab.findViewById(list);
		// An exact count is waited for, so a list that still shows other rows does not pass.
		waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == count);
		return view;
	}

	private static void clickRow(ListView list, int position) {
		// performItemClick needs a row view; a fresh one from the adapter serves, and the position
		// is also used as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void theTabListsJoinedDealsGroupsAndReferrals() throws Exception {
		joined("1", "1");
		server.find("group_tuans", "id", "1").getAsJsonArray("participants").add("51");
		referral("1");
		Activity tab = myGroupBuys();
		loaded(tab, R.id.jointuan_listview, 1);
		loaded(tab, R.id.applyedTuan_listview, 1);
		final TextView referrals = (TextView) tab.findViewById(R.id.mytuan_referral_count);
		waitFor(() -> referrals.getText().toString().contains("1"));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.mytuan_recommend_feedback).getVisibility());
	}

	private Activity openJoinedDeal() throws Exception {
		Activity tab = myGroupBuys();
		clickRow(loaded(tab, R.id.jointuan_listview, 1), 0);
		final Activity deal = next(tab);
		// The deal screen is ready once the state-1 layout is showing.
		waitFor(() -> deal.findViewById(R.id.user_tuan_state1_layout).getVisibility() == View.VISIBLE);
		return deal;
	}

	/** Picks the back path at the index on the back-path wheel. */
	private static void channel(Activity screen, int wheelButton, int index) {
		// Opens the wheel popup, sets the index and confirms; index 1 is the bank-card path, as
		// bankAccount uses it.
		screen.findViewById(wheelButton).performClick();
		android.widget.PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((com.soltadex.wheel.widget.WheelView) wheel.getContentView().findViewById(R.id.wheel)).setCurrentItem(index);
		wheel.getContentView().findViewById(R.id.wheelConfirm).performClick();
	}

	/** Picks 银行卡 on the back-path wheel and fills the bank account and its holder's name. */
	private static void bankAccount(final Activity screen, int wheelButton, final int layout, int account, int name)
			throws Exception {
		channel(screen, wheelButton, 1);
		// The bank fields' layout only becomes visible after the choice is confirmed.
		waitFor(() -> screen.findViewById(layout).getVisibility() == View.VISIBLE);
		((EditText) screen.findViewById(account)).setText("6222000011112222");
		((EditText) screen.findViewById(name)).setText("李伟");
	}

	@Test
	public void applyForCashBackWithPolicyNumberChannelAndAccount() throws Exception {
		JsonObject part = joined("1", "1");
		Activity deal = openJoinedDeal();
		assertTrue(((TextView) deal.findViewById(R.id.user_tuan_name)).getText().toString().contains("李伟"));
		// Applying with no policy number puts an error on that field instead of sending anything.
		deal.findViewById(R.id.user_tuan_apply_btn).performClick();
		assertNotNull(((EditText) deal.findViewById(R.id.user_tuan_insno)).getError()); // no policy number
		((EditText) deal.findViewById(R.id.user_tuan_insno)).setText("PDAA2027000123");
		// The back paths must have been fetched before the wheel is used.
		waitFor(() -> server.calls.stream().anyMatch(c -> "getBackPathListData".equals(c.get("act"))));
		bankAccount(deal, R.id.user_tuan_backpath_btn, R.id.user_tuan_other_layout, R.id.user_tuan_other_account,
				R.id.user_tuan_other_accountname);
		deal.findViewById(R.id.user_tuan_apply_btn).performClick();
		// Confirming sends the request, and the server stores state 2, account type 2 for the bank
		// path, and the policy number.
		tapInDialog(R.id.my_dialog_sure);
		waitFor(() -> "2".equals(StandInServer.str(part, "state")));
		assertEquals("2", StandInServer.str(part, "account_type_id"));
		assertEquals("PDAA2027000123", StandInServer.str(part, "ip_num"));
	}

	/** An account this member saved for a back path. */
	private void savedAccount(String path, String account, String name) {
		JsonObject saved = new JsonObject();
		saved.addProperty("member_id", "51");
		saved.addProperty("account_type_id", path);
		saved.addProperty("account", account);
		saved.addProperty("account_name", name);
		server.array("accounts").add(saved);
	}

	@Test
	public void thePickedBackPathPrefillsItsOwnSavedAccount() throws Exception {
		// A third back path, 微信, which needs an account name, is added after the others, so it
		// sits at wheel index 2.
		JsonObject wechat = new JsonObject();
		wechat.addProperty("id", "3");
		wechat.addProperty("name", "微信");
		wechat.addProperty("has_account_name", "1");
		server.array("back_paths").add(wechat);
		// One saved account per path; each screen must prefill the account of the picked path and
		// not one from another path.
		savedAccount("1", "wei@alipay.example", "");
		savedAccount("2", "6222000011112222", "李伟");
		savedAccount("3", "wx_liwei", "李伟");
		joined("1", "1");
		referral("1");
		Activity deal = openJoinedDeal();
		final TextView dealAlipay = (TextView) deal.findViewById(R.id.user_tuan_account);
		waitFor(() -> "wei@alipay.example".contentEquals(dealAlipay.getText())); // the first path's
		channel(deal, R.id.user_tuan_backpath_btn, 1);
		final TextView dealOther = (TextView) deal.findViewById(R.id.user_tuan_other_account);
		waitFor(() -> "6222000011112222".contentEquals(dealOther.getText()));

		// The referrals screen, a second screen that asks for the back paths, must prefill for
		// each pick on its own.
		Activity referrals = referrals();
		final TextView other = (TextView) referrals.findViewById(R.id.user_referral_other_account);
		loaded(referrals, R.id.referral_listview, 1);
		waitFor(() -> server.calls.stream().filter(c -> "getBackPathListData".equals(c.get("act"))).count() == 2
				&& System.currentTimeMillis() - server.lastAnswer > 300); // and its reply handled
		channel(referrals, R.id.user_referral_backpath_btn, 1);
		waitFor(() -> "6222000011112222".contentEquals(other.getText()));
		// Picking index 2 swaps in the 微信 account, so the field follows each pick and not only the
		// first.
		channel(referrals, R.id.user_referral_backpath_btn, 2);
		waitFor(() -> "wx_liwei".contentEquals(other.getText()));
	}

	@Test
	public void cancelTheParticipationThenDeleteItFromTheList() throws Exception {
		JsonObject part = joined("1", "1");
		Activity deal = openJoinedDeal();
		// Cancel moves the participation to state 5. The row stays listed until its delete button
		// sets state 7 and leaves the tab empty.
		deal.findViewById(R.id.user_tuan_cancel_btn).performClick();
		waitFor(() -> "5".equals(StandInServer.str(part, "state")));

		Activity tab = myGroupBuys();
		ListView list = loaded(tab, R.id.jointuan_listview, 1);
		// The delete button is clicked on a fresh row built by the adapter.
		list.getAdapter().getView(0, null, list).findViewById(R.id.user_jointuan_delete_btn).performClick();
		waitFor(() -> "7".equals(StandInServer.str(part, "state")));
		waitFor(() -> tab.findViewById(R.id.uc_group_purchase_empty_rl).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aReusedRowShowsOnlyItsOwnDeal() throws Exception {
		joined("1", "5"); // cancelled, with a plate
		// The second participation is active and has no plate.
		joined("2", "1").addProperty("carno", "");
		Activity tab = myGroupBuys();
		ListView list = loaded(tab, R.id.jointuan_listview, 2);
		// The server's order is not assumed, so the position of the cancelled row is found first.
		int cancelled = "5".equals(((com.garvolix.insurance.bean.UserJoinTuan) list.getAdapter().getItem(0)).getState()) ? 0 : 1;
		// The cancelled row is built first and passed as the convertView for the active one, so
		// the reused view must drop the old plate and the old touch listener.
		View row = list.getAdapter().getView(1 - cancelled, list.getAdapter().getView(cancelled, null, list), list);
		assertEquals("", ((TextView) row.findViewById(R.id.user_jointuan_description_carno)).getText().toString());
		assertNull(shadowOf((View) row.findViewById(R.id.user_jointuan_ll)).getOnTouchListener()); // no swipe to delete
	}

	@Test
	public void cancelAGroupOfMineAndJoinIt() throws Exception {
		server.find("group_tuans", "id", "1").addProperty("member_id", "51"); // launched by this member
		// people is the group's participants array on the server, so its size shows joins and
		// leaves.
		com.google.gson.JsonArray people = server.find("group_tuans", "id", "1").getAsJsonArray("participants");
		people.add("51");
		Activity tab = myGroupBuys();
		clickRow(loaded(tab, R.id.applyedTuan_listview, 1), 0);
		Activity group = next(tab);
		// The title's right-hand button on the group screen cancels the group, leaving one
		// participant.
		group.findViewById(R.id.title_right).performClick();
		waitFor(() -> people.size() == 1);

		Activity again = myGroupBuys();
		clickRow(loaded(again, R.id.applyedTuan_listview, 1), 0);
		Activity rejoin = next(again);
		// Join asks for confirmation and then adds the member back. The dialog after that is
		// dismissed so the screen stays on the group.
		rejoin.findViewById(R.id.group_detail_join_btn).performClick();
		tapInDialog(R.id.my_dialog_sure);
		waitFor(() -> people.size() == 2);
		tapInDialog(R.id.my_dialog_cancel); // stay on the group
		android.app.Dialog last = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// A second tap on join opens no new dialog, so the join is not sent again.
		rejoin.findViewById(R.id.group_detail_join_btn).performClick();
		assertSame(last, org.robolectric.shadows.ShadowDialog.getLatestDialog()); // no second apply
	}

	/** The referrals screen, opened from the tab's cash-back button. */
	private Activity referrals() throws Exception {
		Activity tab = myGroupBuys();
		// The cash-back button is clicked only after it has become visible.
		final View apply = tab.findViewById(R.id.mytuan_recommend_feedback);
		waitFor(() -> apply.getVisibility() == View.VISIBLE);
		apply.performClick();
		return next(tab);
	}

	@Test
	public void tickReferralsSeeTheirSumAndApply() throws Exception {
		JsonObject first = referral("1");
		JsonObject second = referral("2");
		Activity referrals = referrals();
		ListView list = loaded(referrals, R.id.referral_listview, 2);
		// Ticking both referrals sums their amounts: 50 + 50 = 100.
		clickRow(list, 0);
		clickRow(list, 1);
		assertTrue(((TextView) referrals.findViewById(R.id.user_referral_backcash_money)).getText().toString().contains("100"));
		((EditText) referrals.findViewById(R.id.user_referral_account)).setText("wei@alipay.example");
		// Applying with an account filled in and confirming moves both referrals to state 3.
		referrals.findViewById(R.id.user_referral_apply_btn).performClick();
		tapInDialog(R.id.my_dialog_sure);
		waitFor(() -> "3".equals(StandInServer.str(first, "state")) && "3".equals(StandInServer.str(second, "state")));
	}

	@Test
	public void aReferralCashBackToABankSendsTheHoldersName() throws Exception {
		JsonObject rec = referral("1");
		final Activity referrals = referrals();
		clickRow(loaded(referrals, R.id.referral_listview, 1), 0);
		waitFor(() -> server.calls.stream().anyMatch(c -> "getBackPathListData".equals(c.get("act"))));
		// On the bank path the holder's name is sent as well and stored on the referral as
		// account_name.
		bankAccount(referrals, R.id.user_referral_backpath_btn, R.id.user_referral_other_layout,
				R.id.user_referral_other_account, R.id.user_referral_other_accountname);
		referrals.findViewById(R.id.user_referral_apply_btn).performClick();
		tapInDialog(R.id.my_dialog_sure);
		waitFor(() -> "3".equals(StandInServer.str(rec, "state")));
		assertEquals("李伟", StandInServer.str(rec, "account_name"));
	}

	@Test
	public void anEmptyTabLeadsToTheGroupBuys() throws Exception {
		final Activity tab = myGroupBuys();
		// With no deals or referrals the tab shows its empty layout, whose button opens
		// TuanMainActivity.
		waitFor(() -> tab.findViewById(R.id.uc_group_purchase_empty_rl).getVisibility() == View.VISIBLE);
		tab.findViewById(R.id.uc_group_purchase_empty_goto_tuan).performClick();
		assertEquals(TuanMainActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}
}
