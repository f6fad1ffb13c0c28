/*
 * Shows a sorted city list with a letter index bar and a floating letter tip. On create it fills
 * the list from AppContext's cached cities. If that cache is empty, it shows a loading dialog and
 * asks UIHelper to fetch the cities; the reply arrives in mHandler and refills both the cache and
 * the local list. Picking a row stores the choice and closes with a slide-down animation.
 * Scrolling updates the tip letter and hides the tip two seconds after the last scroll.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.adapter.CitysListViewAdapter;
import com.garvolix.insurance.bean.City;
import com.garvolix.insurance.bean.CityCompareAsc;
import com.garvolix.insurance.bean.CityResult;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.insurance.widget.LoadingDialog;
import com.garvolix.insurance.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * City picker. It returns the chosen name in the "cityName" extra and its id in "city_id", with
 * result code CITY_RES, and also writes cacheRegion and cacheRegionId on AppContext.
 */
public class CityListActivity extends Activity {
	private Button leftBtn;// 顶部左边按钮
	private Button rightBtn;// 顶部右边按钮

	private AppContext appContext;
	private Dialog dialog;

	/**
	 * Backing list handed to the adapter. It is cleared and refilled in place, never reassigned,
	 * so the adapter and the row-click lookup keep seeing the same list.
	 */
	private List<City> mCities = new ArrayList<City>();
	private ListView cityListView;

	private TextView title;// 顶部标题

	private CitysListViewAdapter citysListViewAdapter;

	private TextView mDialogText;
	private SideBar mRegionIndexBar;
	private DisplayMetrics mDisplayMetrics;
	private boolean mShowing;
	/**
	 * True while the letter tip is visible. onScroll sets it when the letter changes, and hideTips
	 * clears it.
	 */
	private boolean mRegionShowing;
	/**
	 * '.' means no letter has been seen yet, so the first scroll callback only records a letter
	 * without showing the tip. The tip appears only once the top row's initial changes.
	 */
	private char mRegionPrevLetter = '.';
	private TextView mRegionDialogText;
	/**
	 * A single shared Runnable lets removeCallbacks cancel the pending hide before it is posted
	 * again.
	 */
	private HideTips mRegionHideTips = new HideTips();
	private TextView city_name;

	private final class HideTips implements Runnable {
		@Override
		public void run() {
			hideTips();
		}
	}

	/**
	 * Created during activity construction on the main thread, so its messages are handled where
	 * views may be changed. It acts only when arg1 is SUCESS, and only that branch dismisses the
	 * loading dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case AppConstant.HANDLER_TYPE_SUCESS:
				switch (msg.what) {
				case AppConstant.HANDLER_TYPE_GET_CITIES: {
					CityResult cityResult = (CityResult) msg.obj;
					if (cityResult != null) {
						List<City> cities = cityResult.getCities();
						// Refreshing the shared cache lets later openings of this screen skip the
						// fetch in initData.
						appContext.getmCities().clear();
						appContext.getmCities().addAll(cities);
						mCities.clear();
						mCities.addAll(cities);
						Collections.sort(mCities, new CityCompareAsc());
						if (citysListViewAdapter != null) {
							citysListViewAdapter.notifyDataSetChanged();
						}
						mRegionIndexBar.setListView(cityListView);
					}
				}

					break;
				case AppConstant.HANDLER_TYPE_ERROR:
					((AppException) msg.obj).makeToast(CityListActivity.this);
					break;
				}
				dismissDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		appContext = (AppContext) getApplication();
		mDisplayMetrics = new DisplayMetrics();
		// Metrics are read before initView, because initList passes them to the side bar to set
		// its text size.
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		initView();
		// Must run after initView, because it uses citysListViewAdapter, cityListView and
		// mRegionIndexBar, which are created there.
		initData();
	}

	/**
	 * 通过ID 获取控件
	 */
	private void initView() {
		initTitle();
		initList();
	}

	protected void initTitle() {
		leftBtn = (Button) findViewById(R.id.title_left);
		rightBtn = (Button) findViewById(R.id.title_right);
		title = (TextView) findViewById(R.id.title_title);
		leftBtn.setVisibility(View.INVISIBLE);
		title.setText(R.string.city_list);
		rightBtn.setText(R.string.cancel);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	/**
	 * 关闭
	 */
	protected void goBack() {
		finish();
		// Called straight after finish so that closing uses the slide-down animation pair; both
		// cancel and row selection go through here.
		overridePendingTransition(R.anim.down_incoming, R.anim.down_outgoing);
	}

	private void initList() {

		city_name = (TextView) findViewById(R.id.current_city_name);
		// cacheRegion is set only while empty, so an earlier choice is kept. Without a located
		// city the default city is stored.
		if (StringUtils.isEmpty(appContext.mCurrentLocationCity)) {
			city_name.setText(getString(R.string.init_location));
			if (appContext.cacheRegion.length() == 0) {
				appContext.cacheRegion = getString(R.string.init_location);
			}
		} else {
			city_name.setText(appContext.mCurrentLocationCity);
			if (appContext.cacheRegion.length() == 0) {
				appContext.cacheRegion = appContext.mCurrentLocationCity;
			}
		}

		cityListView = (ListView) findViewById(R.id.city_listview);
		citysListViewAdapter = new CitysListViewAdapter(this, mCities);
		cityListView.setAdapter(citysListViewAdapter);

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				City city = mCities.get(position);
				Intent intent = new Intent();
				intent.putExtra("cityName", city.getName());
				intent.putExtra("city_id", city.getId());
				appContext.cacheRegion = city.getName();
				// Looks up the id by name in the cached cities. If several cities share the name,
				// the last match wins; if none matches, cacheRegionId keeps its old value. The id
				// is turned into a string by appending "".
				if (appContext.getmCities() != null && appContext.getmCities().size() > 0) {
					for (City ci : appContext.getmCities()) {
						if (appContext.cacheRegion.equals(ci.getName())) {
							appContext.cacheRegionId = ci.getId() + "";
						}
					}
				}

				// Uses CITY_RES (1002) instead of RESULT_OK, so the caller must test for CITY_RES.
				setResult(AppConstant.CITY_RES, intent);
				goBack();
			}
		});

		cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The size check guards the index lookup on an empty list, and rows with an empty
				// initial leave the tip unchanged.
				if ((mCities.size() != 0) && !StringUtils.isEmpty(mCities.get(firstVisibleItem).getInitias())) {
					char firstLetter = mCities.get(firstVisibleItem).getInitias().charAt(0);
					// Example: if the top row goes from a city starting with 'b' to one starting
					// with 'c', the tip appears showing "C". While the top row stays on 'b', the
					// text is refreshed and the hide timer restarts.
					if (!mRegionShowing && mRegionPrevLetter != '.' && firstLetter != mRegionPrevLetter) {
						mRegionShowing = true;
						mRegionDialogText.setVisibility(View.VISIBLE);
					}
					mRegionDialogText.setText(((Character) firstLetter).toString().toUpperCase());
					mHandler.removeCallbacks(mRegionHideTips);
					// Each scroll event cancels the pending hide and posts it again, so the tip
					// disappears 2000 ms after the last scroll.
					mHandler.postDelayed(mRegionHideTips, 2000);
					mRegionPrevLetter = firstLetter;
				}
			}
		});

		mRegionDialogText = (TextView) findViewById(R.id.search_tips);

		mRegionIndexBar = (SideBar) findViewById(R.id.search_sidebar);
		mRegionIndexBar.setTextSize(mDisplayMetrics);
	}

	/**
	 * 初始化加载数据
	 */
	private void initData() {
		dialog = new LoadingDialog(this, R.style.loading_style);
		// An empty cache triggers a network load behind the dialog; otherwise the cached cities
		// are copied and sorted with no request.
		if (appContext.getmCities().size() == 0) {
			dialog.show();
			// 加载地区列表
			UIHelper.operateGetCities(appContext, mHandler);
		} else {
			mCities.clear();
			mCities.addAll(appContext.getmCities());
			Collections.sort(mCities, new CityCompareAsc());
			if (citysListViewAdapter != null) {
				citysListViewAdapter.notifyDataSetChanged();
			}
			mRegionIndexBar.setListView(cityListView);
		}
	}

	private void dismissDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void hideTips() {
		if (mShowing) {
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
		if (mRegionShowing) {
			mRegionShowing = false;
			mRegionDialogText.setVisibility(View.INVISIBLE);
		}
	}

}
