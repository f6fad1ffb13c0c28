package com.garvolix.crazycarinsurance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppTestSupport;
import com.garvolix.crazycarinsurance.R;

import org.junit.Test;

/** The price flow from the home screen's price button. */
public class QuoteFlowTest extends AppTestSupport {

	private Activity openMessageCollection() throws Exception {
		final Activity main = launch();
		final AppContext app = (AppContext) main.getApplication();
		// Waits until AppContext holds its city list before tapping price, so the price screen
		// opens with the cities already loaded.
		waitFor(() -> !app.getmCities().isEmpty());
		main.findViewById(R.id.main_ins_price).performClick();
		return next(main);
	}

	/** Finishes the picked screen and hands its result to the screen that started it. */
	private static void returnResult(Activity from, Activity picked) {
		// A picker that returns a result finishes itself. The assert checks that this happened,
		// and then the picker's result is delivered with its own intent as the request.
		assertTrue(picked.isFinishing());
		shadowOf(from).receiveResult(picked.getIntent(), shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
	}

	@Test
	public void pickARegionFromTheCityList() throws Exception {
		Activity collection = openMessageCollection();
		collection.findViewById(R.id.title_right).performClick();
		Activity cities = next(collection);
		final ListView list = (ListView) cities.findViewById(R.id.city_listview);
		View sideBar = cities.findViewById(R.id.search_sidebar);
		// Touch "S" on the A–Z strip: the list jumps to the first city under S.
		float y = sideBar.getHeight() * (18.5f / 26);
		long now = SystemClock.uptimeMillis();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		// The jump may show as a selection or as a scroll, so the wait accepts either and the next
		// line reads whichever position moved.
		waitFor(() -> list.getSelectedItemPosition() >= 0 || list.getFirstVisiblePosition() > 0);
		assertEquals("S", ((com.garvolix.insurance.bean.City) list.getAdapter().getItem(
				Math.max(list.getSelectedItemPosition(), list.getFirstVisiblePosition()))).getInitias());

		// Adapter row 0 is 北京 with region id 1, whatever the list shows after the jump.
		clickWhenLoaded(list, 0);
		returnResult(collection, cities);
		assertEquals("北京", ((TextView) collection.findViewById(R.id.title_right)).getText().toString());
		assertEquals("1", ((AppContext) collection.getApplication()).cacheRegionId);
	}

	@Test
	public void pickACarByBrandModelAndVersionOrAnotherBrandWithItsPrice() throws Exception {
		Activity collection = openMessageCollection();
		collection.findViewById(R.id.car_type_rl).performClick();
		final Activity picker = next(collection);
		clickWhenLoaded((ListView) picker.findViewById(R.id.brands_listview), 1); // 大众, after 本田 by initial
		final ExpandableListView models = (ExpandableListView) picker.findViewById(R.id.vendor_listview);
		waitFor(() -> models.getExpandableListAdapter() != null && models.getExpandableListAdapter().getGroupCount() == 2);
		// The flat position of the first model counts the group header before it. It is reused in
		// the third picker, which shows the same groups.
		int child = models.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		// the model rows load their pictures; the chosen one is shown from that cache
		models.getExpandableListAdapter().getChildView(0, 0, false, null, models);
		// The click waits until model 111's picture sits in the cache, so the drawable check on
		// the price screen does not race the download.
		waitFor(() -> com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.getCachedBitmap("http://img.example/model/111.png") != null);
		models.performItemClick(new View(picker), child, 0);
		// Version row 1 is 2013款 1.4T 自动 with id 1112, and year row 2 sets cacheTimesValue to 2,
		// as the checks after the return show.
		clickWhenLoaded((ListView) picker.findViewById(R.id.carmodel_listview), 1);
		clickWhenLoaded((ListView) picker.findViewById(R.id.year_limit_listview), 2);
		returnResult(collection, picker);
		AppContext app = (AppContext) collection.getApplication();
		assertEquals("1112", app.cacheVersionId);
		assertEquals("朗逸", app.cacheCarModel.getName());
		assertEquals(2, app.cacheTimesValue);
		assertTrue(((android.widget.ImageView) collection.findViewById(R.id.car_type_info)).getDrawable()
				instanceof android.graphics.drawable.BitmapDrawable);
		assertEquals(View.VISIBLE, collection.findViewById(R.id.car_type_textview_vendor).getVisibility());
		assertTrue(((TextView) collection.findViewById(R.id.car_type_textview_vendor)).getText().toString().contains("2013款 1.4T 自动"));

		collection.findViewById(R.id.car_type_rl).performClick();
		final Activity other = next(collection);
		clickWhenLoaded((ListView) other.findViewById(R.id.brands_listview), 3); // 其它品牌, always last
		waitFor(() -> other.findViewById(R.id.car_type_detail_other_brand).isShown());
		// Next with no price entered is refused by a toast; with 15 entered it goes on to the year
		// list.
		other.findViewById(R.id.car_mod_button_next_other).performClick();
		assertEquals("请输入购车价格", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((EditText) other.findViewById(R.id.car_mod_price_input_other)).setText("15");
		other.findViewById(R.id.car_mod_button_next_other).performClick();
		clickWhenLoaded((ListView) other.findViewById(R.id.year_limit_listview), 0);
		returnResult(collection, other);
		// The other-brand path leaves the version id at 0 and puts the entered price in the
		// summary text.
		assertEquals("0", app.cacheVersionId);
		assertTrue(((TextView) collection.findViewById(R.id.car_type_textview_vendor)).getText().toString().contains("15"));

		com.google.gson.JsonObject plain = new com.google.gson.JsonObject(); // a version named with no space
		plain.addProperty("version_id", "1113");
		plain.addProperty("model_id", "111");
		plain.addProperty("models_version", "经典版");
		// The added version becomes the third version of model 111 and is picked at position 2
		// below, where its label must show its name whole.
		server.array("versions").add(plain);
		collection.findViewById(R.id.car_type_rl).performClick();
		final Activity third = next(collection);
		clickWhenLoaded((ListView) third.findViewById(R.id.brands_listview), 1);
		final ExpandableListView thirdModels = (ExpandableListView) third.findViewById(R.id.vendor_listview);
		waitFor(() -> thirdModels.getExpandableListAdapter() != null && thirdModels.getExpandableListAdapter().getGroupCount() == 2);
		// child, taken in the first picker, still points at the first model because the groups are
		// the same.
		thirdModels.performItemClick(new View(third), child, 0);
		clickWhenLoaded((ListView) third.findViewById(R.id.carmodel_listview), 2);
		assertEquals("经典版", ((TextView) third.findViewById(R.id.car_year_limit_type)).getText().toString());
	}

	/** What the car picker leaves behind for 朗逸 2013款 1.6L 手动, one year old. */
	private static void carChosen(AppContext app) {
		// Sets AppContext's car and region fields directly, as the picker would, so the duty tests
		// skip the picker screens.
		com.garvolix.insurance.bean.Model model = new com.garvolix.insurance.bean.Model();
		model.setName("朗逸");
		model.setImage("/model/111.png");
		app.cacheCarModel = model;
		app.cacheVersion = new com.garvolix.insurance.bean.Version();
		app.cacheVersion.setModelsVersion("2013款 1.6L 手动");
		app.cacheVersionId = "1111";
		app.cacheVersionName = "2013款 1.6L 手动";
		app.cacheTimesValue = 1;
		app.cacheRegion = "北京";
		app.cacheRegionId = "1";
	}

	private static void choosePlan(Activity collection, int plan) throws Exception {
		android.widget.Gallery gallery = (android.widget.Gallery) collection.findViewById(R.id.set_menu);
		// The gallery repeats its seven plans. Integer.MAX_VALUE / 2 is 1073741823, which is 7 ×
		// 153391689, so position 1073741823 + plan leaves plan as the remainder modulo 7.
		gallery.setSelection(Integer.MAX_VALUE / 2 + plan);
		waitFor(() -> gallery.getSelectedItemPosition() % 7 == plan);
	}

	/** The next button shakes (and nothing opens) while the car or the plan is missing. */
	private static void nextRefused(Activity collection) throws Exception {
		View next = collection.findViewById(R.id.next_step);
		// The refusal shows at once as an animation on the button. The wait lets it end and the
		// error view return to GONE, so a second refusal starts fresh.
		next.performClick();
		assertNotNull(next.getAnimation());
		waitFor(() -> next.getAnimation() == null && collection.findViewById(R.id.next_step_error).getVisibility() == View.GONE);
		assertNull(shadowOf(collection).getNextStartedActivity());
	}

	@Test
	public void chooseAPlanAndGoOnOrSeeWhatIsMissing() throws Exception {
		final Activity collection = openMessageCollection();
		nextRefused(collection);
		// With no car chosen, the hint under the car row is shown.
		assertEquals(View.VISIBLE, collection.findViewById(R.id.car_type_select_hint).getVisibility());
		carChosen((AppContext) collection.getApplication());
		nextRefused(collection); // the plan is still missing

		choosePlan(collection, 4);
		collection.findViewById(R.id.next_step).performClick();
		android.content.Intent duties = shadowOf(collection).getNextStartedActivity();
		assertEquals(DutySelectActivity.class.getName(), duties.getComponent().getClassName());
		// The chosen plan index reaches the duties screen as selectedDuty.
		assertEquals(4, duties.getIntExtra("selectedDuty", 0));
	}

	/** Opens the duties of the chosen plan, as the price screen's next button does. */
	private Activity openDuties(int plan) throws Exception {
		Activity collection = openMessageCollection();
		carChosen((AppContext) collection.getApplication());
		choosePlan(collection, plan);
		collection.findViewById(R.id.next_step).performClick();
		Activity duties = next(collection);
		final ListView list = (ListView) duties.findViewById(R.id.ins_listview);
		// All seven duty rows must be in the adapter before any test looks up rows by duty id.
		waitFor(() -> list.getAdapter().getCount() == 7);
		return duties;
	}

	@Test
	public void changeDutiesAndAmounts() throws Exception {
		Activity duties = openDuties(4); // basic: 车损 and 三者
		// The counter starts at the two duties of plan 4.
		assertEquals("2", ((TextView) duties.findViewById(R.id.selected_duty_num)).getText().toString());
		dutyRow(duties, "7").findViewById(R.id.duty_select_toggle).performClick();
		// Ticking duty 7 opens a confirmation, and change_ok accepts it, which takes the count
		// from 2 to 3.
		tapInDialog(R.id.change_ok);
		dutyRow(duties, "5").findViewById(R.id.duty_ins_hint_rel).performClick();
		// The amount row opens a wheel, and item 3 sets a new amount for duty 5.
		tapInDialog(R.id.compensation_count_ll);
		((com.soltadex.wheel.widget.WheelView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.wheel)).setCurrentItem(3);
		tapInDialog(R.id.wheelConfirm);
		tapInDialog(R.id.compensation_confirm_button); // only the amount changed: the waiver stays
		tapInDialog(R.id.change_ok);
		assertEquals("3", ((TextView) duties.findViewById(R.id.selected_duty_num)).getText().toString());
		duties.findViewById(R.id.duty_select_next_step).performClick();
		String insList = shadowOf(duties).getNextStartedActivity().getStringExtra("insList");
		assertEquals("1-0-0-101-0-0-5-1-500000-105-1-500000-7-0-0-107-0-0", insList);
	}

	@Test
	public void theWaiverWheelLabelsAndSendsTheChoice() throws Exception {
		Activity duties = openDuties(4);
		dutyRow(duties, "5").findViewById(R.id.duty_ins_hint_rel).performClick();
		tapInDialog(R.id.compensation_insure_free_ll);
		((com.soltadex.wheel.widget.WheelView) dialogWith(R.id.wheel).findViewById(R.id.wheel)).setCurrentItem(1);
		tapInDialog(R.id.wheelConfirm);
		assertEquals("不需要", ((TextView) dialogWith(R.id.compensation_insure_free).findViewById(R.id.compensation_insure_free)).getText().toString());
		tapInDialog(R.id.compensation_confirm_button);
		tapInDialog(R.id.change_ok);
		duties.findViewById(R.id.duty_bottom_rel).performClick(); // the chosen duties: 车损 keeps its waiver, 三者 not
		// The row views are built fresh from the adapter so that each duty's waiver mark can be
		// read without layout.
		ListView chosen = (ListView) dialogWith(R.id.selected_ins_listview).findViewById(R.id.selected_ins_listview);
		assertEquals(View.VISIBLE, chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.ins_compensation).getVisibility());
		assertEquals(View.GONE, chosen.getAdapter().getView(1, null, chosen).findViewById(R.id.ins_compensation).getVisibility());
		duties.findViewById(R.id.duty_select_next_step).performClick();
		assertEquals("1-0-0-101-0-0-5-1-100000", shadowOf(duties).getNextStartedActivity().getStringExtra("insList"));
	}

	@Test
	public void aChildDutyIsTickedOnlyWithItsFatherAndUnticks() throws Exception {
		Activity duties = openDuties(4);
		// Unticking 车辆损失险 switches the plan to 自选方案, and the wait lets the selected_duty animation
		// finish.
		dutyRow(duties, "1").findViewById(R.id.duty_select_toggle).performClick(); // untick 车辆损失险
		tapInDialog(R.id.change_ok);
		waitFor(() -> duties.findViewById(R.id.selected_duty).getAnimation() == null); // on 自选方案
		dutyRow(duties, "2").findViewById(R.id.duty_select_button).performClick(); // 玻璃单独破碎险
		// 玻璃单独破碎险 depends on 车辆损失险, so ticking it alone is refused with a toast and its row keeps
		// the select button.
		assertEquals("请先选择车辆损失险", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, dutyRow(duties, "2").findViewById(R.id.duty_select_button).getVisibility());
		dutyRow(duties, "1").findViewById(R.id.duty_select_button).performClick();
		dutyRow(duties, "2").findViewById(R.id.duty_select_button).performClick();
		// Once its father is ticked the child accepts the tick and shows its toggle; pressing the
		// toggle unticks it back to the select button.
		assertEquals(View.VISIBLE, dutyRow(duties, "2").findViewById(R.id.duty_select_toggle).getVisibility());
		dutyRow(duties, "2").findViewById(R.id.duty_select_toggle).performClick();
		assertEquals(View.VISIBLE, dutyRow(duties, "2").findViewById(R.id.duty_select_button).getVisibility());
	}

	@Test
	public void withNoCityChosenTheQuoteIsForTheDefaultCity() throws Exception {
		Activity collection = openMessageCollection();
		// No city has been chosen, so the test only requires that the default region exists on the
		// server and is shown as the title.
		String city = ((AppContext) collection.getApplication()).cacheRegion;
		assertNotNull(server.find("cities", "city", city));
		assertEquals(city, ((TextView) collection.findViewById(R.id.title_right)).getText().toString());
	}

	private Activity openQuotes(int plan) throws Exception {
		Activity duties = openDuties(plan);
		duties.findViewById(R.id.duty_select_next_step).performClick();
		Activity quotes = next(duties);
		final ListView list = (ListView) quotes.findViewById(R.id.insurance_price_listview);
		// Three insurers are quoted, and the wait holds until all three rows are in the adapter.
		waitFor(() -> list.getAdapter().getCount() == 3);
		return quotes;
	}

	/**
	 * Reads the quotes in their displayed order straight from the adapter, so the sorting can be
	 * checked without layout.
	 */
	private static java.util.List<com.garvolix.insurance.bean.QuotedPrice> shownQuotes(Activity quotes) {
		ListView list = (ListView) quotes.findViewById(R.id.insurance_price_listview);
		java.util.List<com.garvolix.insurance.bean.QuotedPrice> shown = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add((com.garvolix.insurance.bean.QuotedPrice) list.getAdapter().getItem(i));
		}
		return shown;
	}

	@Test
	public void quotesDifferByInsurerFollowTheDutiesAndSort() throws Exception {
		// Emptying 人保车险's logo makes its row the one without a picture.
		server.find("corporations", "company", "人保车险").addProperty("logo", ""); // no logo
		Activity basic = openQuotes(4);
		java.util.List<com.garvolix.insurance.bean.QuotedPrice> shown = shownQuotes(basic);
		// The default order is ascending price, with 太平洋车险 cheapest and carrying the two basic
		// duties.
		assertTrue(shown.get(0).getPrice() < shown.get(1).getPrice() && shown.get(1).getPrice() < shown.get(2).getPrice());
		assertEquals("太平洋车险", shown.get(0).getCompanyName());
		assertNotNull(shown.get(0).getCompanyInfoResult().getCompanyInfo());
		assertEquals(2, shown.get(0).getInsOptions().size());
		ListView list = (ListView) basic.findViewById(R.id.insurance_price_listview);
		View row = list.getAdapter().getView(0, null, list);
		android.widget.ImageView logo = (android.widget.ImageView) row.findViewById(R.id.insurance_pic);
		waitFor(() -> logo.getDrawable() != null);
		// Position 2 is 人保车险, so rebinding the row that showed a logo must clear the old picture.
		list.getAdapter().getView(2, row, list); // 人保车险, reusing the row
		assertNull(logo.getDrawable());

		((android.widget.ToggleButton) basic.findViewById(R.id.order_by_price)).setChecked(true);
		// Checking the price toggle lists the dearest quote first, so 人保车险, which is last in
		// ascending order, moves to the top.
		assertEquals("人保车险", shownQuotes(basic).get(0).getCompanyName());
		((android.widget.ToggleButton) basic.findViewById(R.id.order_by_grade)).setChecked(true);
		shown = shownQuotes(basic);
		assertTrue(shown.get(0).getOverall() >= shown.get(1).getOverall() && shown.get(1).getOverall() >= shown.get(2).getOverall());
		((android.widget.ToggleButton) basic.findViewById(R.id.order_by_price)).setChecked(true); // after 评分
		shown = shownQuotes(basic);
		assertTrue(shown.get(0).getPrice() >= shown.get(1).getPrice() && shown.get(1).getPrice() >= shown.get(2).getPrice());

		((AppContext) basic.getApplication()).mCachedIns.clear();
		Activity full = openQuotes(1);
		double basicPrice = 0;
		for (com.garvolix.insurance.bean.QuotedPrice q : shownQuotes(basic)) {
			// Company id 1 is 平安车险, and its full-plan quote, with all seven duties, must cost more
			// than its basic one.
			if (q.getCompanyId() == 1) {
				basicPrice = q.getPrice();
			}
		}
		for (com.garvolix.insurance.bean.QuotedPrice q : shownQuotes(full)) {
			if (q.getCompanyId() == 1) {
				assertTrue(q.getPrice() > basicPrice);
				assertEquals(7, q.getInsOptions().size());
			}
		}
	}

	/** Ticks the quote at the position for comparison. */
	private static void tick(Activity quotes, int position) {
		ListView list = (ListView) quotes.findViewById(R.id.insurance_price_listview);
		list.getAdapter().getView(position, null, list).findViewById(R.id.insurance_checked).performClick();
	}

	@Test
	public void compareTheServicesOfTwoAndThreeInsurers() throws Exception {
		Activity quotes = openQuotes(4);
		tick(quotes, 0);
		quotes.findViewById(R.id.insurance_price_service_compare_ll).performClick();
		// With only one insurer ticked, the compare button shows just the count hint as a toast.
		assertEquals(quotes.getString(R.string.service_compare_count), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		tick(quotes, 1);
		quotes.findViewById(R.id.insurance_price_service_compare_ll).performClick();
		final Activity two = next(quotes);
		final android.widget.TableLayout buy = (android.widget.TableLayout) two.findViewById(R.id.compare_content_buy);
		// Two insurers give three service rows. Cell 0 holds the row label, and the third insurer
		// column, dynamic_cell_3_ll, stays hidden.
		waitFor(() -> buy.getChildCount() == 3);
		View cell = buy.getChildAt(0);
		assertEquals("网上投保", ((TextView) cell.findViewById(R.id.dynamic_cell_0)).getText().toString());
		assertEquals(View.GONE, cell.findViewById(R.id.dynamic_cell_3_ll).getVisibility());
		assertEquals(3, ((android.widget.TableLayout) two.findViewById(R.id.compare_content_compansation)).getChildCount());

		tick(quotes, 2);
		quotes.findViewById(R.id.insurance_price_service_compare_ll).performClick();
		Activity three = next(quotes);
		final android.widget.TableLayout claims = (android.widget.TableLayout) three.findViewById(R.id.compare_content_compansation);
		waitFor(() -> claims.getChildCount() == 3);
		// columns in price order: 太平洋, 平安, 人保
		assertEquals("5天", ((TextView) claims.getChildAt(0).findViewById(R.id.dynamic_cell_3_text)).getText().toString());
		assertEquals(View.VISIBLE, claims.getChildAt(0).findViewById(R.id.dynamic_cell_3_ll).getVisibility());

		// With the server stopped, the compare load fails; the network toast must appear and the
		// loading indicator must be hidden again.
		server.stop();
		quotes.findViewById(R.id.insurance_price_service_compare_ll).performClick();
		next(quotes);
		waitForNetworkToast();
		assertFalse(loadingShown());
	}

	/** Opens the quote of the insurer from the quotes list, as its buy button does. */
	private Activity openQuote(String company) throws Exception {
		Activity quotes = openQuotes(4);
		ListView list = (ListView) quotes.findViewById(R.id.insurance_price_listview);
		// The rows are matched by company name and the matching row's buy button is clicked; next
		// then returns the quote screen it opened.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (shownQuotes(quotes).get(i).getCompanyName().equals(company)) {
				list.getAdapter().getView(i, null, list).findViewById(R.id.insurance_buy_btn).performClick();
			}
		}
		return next(quotes);
	}

	@Test
	public void rateTheInsurerThroughLoginAndBuyByCallOrCallBack() throws Exception {
		// Member 4 exists but is not logged in, so rating first asks for a login.
		addMember("4", "zhao@example.com", "");
		final Activity quote = openQuote("平安车险");
		assertEquals("平安车险", ((TextView) quote.findViewById(R.id.purchase_detail_ins_name)).getText().toString());

		quote.findViewById(R.id.title_right).performClick(); // rate, logged out
		tapInDialog(R.id.my_dialog_sure);
		final Activity login = next(quote);
		((EditText) login.findViewById(R.id.login_accounts)).setText("zhao@example.com");
		((EditText) login.findViewById(R.id.login_password)).setText("pw");
		login.findViewById(R.id.login_submit_btn).performClick();
		waitFor(() -> login.isFinishing());
		// The login finishes without starting anything, so control returns to the same quote,
		// which stays open.
		assertNull(shadowOf(login).getNextStartedActivity()); // back to this same quote
		assertFalse(quote.isFinishing());

		quote.findViewById(R.id.title_right).performClick();
		android.app.Dialog rating = dialogWith(R.id.score_dialog_ratingbar_buy);
		((android.widget.RatingBar) rating.findViewById(R.id.score_dialog_ratingbar_buy)).setRating(1);
		rating.findViewById(R.id.remark_submit_btn).performClick();
		// The rating goes to corporation 1, 平安车险, and one star is stored as 1.0 under buying.
		waitFor(() -> server.find("corporations", "id", "1").has("ratings"));
		assertEquals("1.0", com.garvolix.standin.StandInServer.str(
				server.find("corporations", "id", "1").getAsJsonArray("ratings").get(0).getAsJsonObject(), "buying"));

		quote.findViewById(R.id.purchase_detail_ins_buy_rl).performClick(); // a partner: call or call back
		// For this insurer the buy dialog offers a direct call to 4008000000 and a call-back form,
		// whose name and phone are stored as a lead together with plan 4's duties.
		tapInDialog(R.id.dialog_bug_button_buy);
		assertEquals("tel:4008000000", shadowOf(quote).getNextStartedActivity().getDataString());
		android.app.Dialog buy = dialogWith(R.id.dialog_bug_name_text);
		((TextView) buy.findViewById(R.id.dialog_bug_name_text)).setText("赵先生");
		((TextView) buy.findViewById(R.id.dialog_bug_phone_text)).setText("13812345678");
		buy.findViewById(R.id.dialog_bug_button_submit).performClick();
		waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("提交成功!"));
		com.google.gson.JsonObject lead = server.array("leads").get(0).getAsJsonObject();
		assertEquals("13812345678", com.garvolix.standin.StandInServer.str(lead, "phone"));
		assertEquals("1-0-0-101-0-0-5-1-100000-105-1-100000", com.garvolix.standin.StandInServer.str(lead, "ins_list"));
	}

	@Test
	public void autoLocateNamesTheNearestCity() throws Exception {
		// The GPS provider is enabled and given a last known fix at 31.2, 121.5 before the price
		// screen opens, so the lookup there finds that fix.
		android.location.LocationManager locations = (android.location.LocationManager)
				org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2);
		here.setLongitude(121.5);
		shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
		Activity collection = openMessageCollection();
		final AppContext app = (AppContext) collection.getApplication();
		// The city is set once the lookup completes, so the test waits for it; 上海 is the city
		// matched to that point.
		waitFor(() -> app.mCurrentLocationCity != null);
		assertEquals("上海", app.mCurrentLocationCity);
		assertEquals(31.2, app.latitude, 0.001);
	}
}
