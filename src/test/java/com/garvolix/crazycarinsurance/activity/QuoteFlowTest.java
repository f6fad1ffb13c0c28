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
		waitFor(() -> !app.getmCities().isEmpty());
		main.findViewById(R.id.main_ins_price).performClick();
		return next(main);
	}

	/** Finishes the picked screen and hands its result to the screen that started it. */
	private static void returnResult(Activity from, Activity picked) {
		assertTrue(picked.isFinishing());
		shadowOf(from).receiveResult(picked.getIntent(), shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
	}

	private static void clickRow(ListView list, final int position) throws Exception {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		shadowOf(list).performItemClick(position);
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
		waitFor(() -> list.getSelectedItemPosition() >= 0 || list.getFirstVisiblePosition() > 0);
		assertEquals("S", ((com.garvolix.insurance.bean.City) list.getAdapter().getItem(
				Math.max(list.getSelectedItemPosition(), list.getFirstVisiblePosition()))).getInitias());

		clickRow(list, 0);
		returnResult(collection, cities);
		assertEquals("北京", ((TextView) collection.findViewById(R.id.title_right)).getText().toString());
		assertEquals("1", ((AppContext) collection.getApplication()).cacheRegionId);
	}

	@Test
	public void pickACarByBrandModelAndVersionOrAnotherBrandWithItsPrice() throws Exception {
		Activity collection = openMessageCollection();
		collection.findViewById(R.id.car_type_rl).performClick();
		final Activity picker = next(collection);
		clickRow((ListView) picker.findViewById(R.id.brands_listview), 1); // 大众, after 本田 by initial
		final ExpandableListView models = (ExpandableListView) picker.findViewById(R.id.vendor_listview);
		waitFor(() -> models.getExpandableListAdapter() != null && models.getExpandableListAdapter().getGroupCount() == 2);
		int child = models.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		models.performItemClick(new View(picker), child, 0);
		clickRow((ListView) picker.findViewById(R.id.carmodel_listview), 1);
		clickRow((ListView) picker.findViewById(R.id.year_limit_listview), 2);
		returnResult(collection, picker);
		AppContext app = (AppContext) collection.getApplication();
		assertEquals("1112", app.cacheVersionId);
		assertEquals("朗逸", app.cacheCarModel.getName());
		assertEquals(2, app.cacheTimesValue);
		assertEquals(View.VISIBLE, collection.findViewById(R.id.car_type_textview_vendor).getVisibility());
		assertTrue(((TextView) collection.findViewById(R.id.car_type_textview_vendor)).getText().toString().contains("2013款 1.4T 自动"));

		collection.findViewById(R.id.car_type_rl).performClick();
		final Activity other = next(collection);
		clickRow((ListView) other.findViewById(R.id.brands_listview), 3); // 其它品牌, always last
		waitFor(() -> other.findViewById(R.id.car_type_detail_other_brand).isShown());
		other.findViewById(R.id.car_mod_button_next_other).performClick();
		assertEquals("请输入购车价格", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((EditText) other.findViewById(R.id.car_mod_price_input_other)).setText("15");
		other.findViewById(R.id.car_mod_button_next_other).performClick();
		clickRow((ListView) other.findViewById(R.id.year_limit_listview), 0);
		returnResult(collection, other);
		assertEquals("0", app.cacheVersionId);
		assertTrue(((TextView) collection.findViewById(R.id.car_type_textview_vendor)).getText().toString().contains("15"));
	}

	/** What the car picker leaves behind for 朗逸 2013款 1.6L 手动, one year old. */
	private static void carChosen(AppContext app) {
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
		gallery.setSelection(Integer.MAX_VALUE / 2 + plan);
		waitFor(() -> gallery.getSelectedItemPosition() % 7 == plan);
	}

	/** The next button shakes (and nothing opens) while the car or the plan is missing. */
	private static void nextRefused(Activity collection) throws Exception {
		View next = collection.findViewById(R.id.next_step);
		next.performClick();
		assertNotNull(next.getAnimation());
		waitFor(() -> next.getAnimation() == null && collection.findViewById(R.id.next_step_error).getVisibility() == View.GONE);
		assertNull(shadowOf(collection).getNextStartedActivity());
	}

	@Test
	public void chooseAPlanAndGoOnOrSeeWhatIsMissing() throws Exception {
		final Activity collection = openMessageCollection();
		nextRefused(collection);
		assertEquals(View.VISIBLE, collection.findViewById(R.id.car_type_select_hint).getVisibility());
		carChosen((AppContext) collection.getApplication());
		nextRefused(collection); // the plan is still missing

		choosePlan(collection, 4);
		collection.findViewById(R.id.next_step).performClick();
		android.content.Intent duties = shadowOf(collection).getNextStartedActivity();
		assertEquals(DutySelectActivity.class.getName(), duties.getComponent().getClassName());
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
		waitFor(() -> list.getAdapter().getCount() == 7);
		return duties;
	}

	/** The row of a duty, bound as the list binds it. */
	private static View row(Activity duties, String insId) {
		ListView list = (ListView) duties.findViewById(R.id.ins_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((com.garvolix.insurance.bean.Ins) list.getAdapter().getItem(i)).getInsId().equals(insId)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no duty " + insId);
	}

	/** Taps the view in the topmost showing dialog that has it. */
	static void confirmDialog(int button) {
		java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(button) != null) {
				shown.get(i).findViewById(button).performClick();
				return;
			}
		}
		throw new AssertionError("no dialog shows " + button);
	}

	@Test
	public void changeDutiesAndAmounts() throws Exception {
		Activity duties = openDuties(4); // basic: 车损 and 三者
		assertEquals("2", ((TextView) duties.findViewById(R.id.selected_duty_num)).getText().toString());
		row(duties, "7").findViewById(R.id.duty_select_toggle).performClick();
		confirmDialog(R.id.change_ok);
		row(duties, "5").findViewById(R.id.duty_ins_hint_rel).performClick();
		confirmDialog(R.id.compensation_count_ll);
		((com.soltadex.wheel.widget.WheelView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.wheel)).setCurrentItem(3);
		confirmDialog(R.id.wheelConfirm);
		confirmDialog(R.id.compensation_insure_free_ll); // keep the deductible waiver: 需要
		confirmDialog(R.id.wheelConfirm);
		confirmDialog(R.id.compensation_confirm_button);
		confirmDialog(R.id.change_ok);
		duties.findViewById(R.id.duty_select_next_step).performClick();
		String insList = shadowOf(duties).getNextStartedActivity().getStringExtra("insList");
		assertEquals("1-0-0-101-0-0-5-1-500000-105-1-500000-7-0-0-107-0-0", insList);
	}
}
