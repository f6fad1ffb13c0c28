/*
 * Works out which city to show, fetches that city's service points and shows them filtered by
 * kind. onCreate first locates the device. It then takes the located city, else the cached region,
 * else a geocoding request on the device's position, and otherwise opens the city list. setCity
 * sends the supplier request. mHandler keeps the whole reply in allSuppliers and calls
 * showSuppliers, which copies the groups of checked kinds into shownSuppliers for the list and
 * rebuilds the single map overlay. The check boxes redo only the filtering, and the location
 * button redoes only the locating.
 */
package com.garvolix.crazycarinsurance.activity;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.adapter.VehicleSuppliersListViewAdapter;
import com.garvolix.insurance.bean.AddressInfoResult;
import com.garvolix.insurance.bean.City;
import com.garvolix.insurance.bean.VehicleSuppliers;
import com.garvolix.insurance.bean.VehicleSuppliersInfo;
import com.garvolix.insurance.bean.VehicleSuppliersResult;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The service points of the user's insurer and car in a city (4S shops, outlets, inspection
 * stations, claims points), on a map or in a list. Tapping a point's popup dials it.
 */
public class MyQuotesActivity extends Activity implements View.OnClickListener {

	private AppContext appContext;
	private MapView mapView;
	private View mapContainer;
	private View listContainer;
	private ListView cityList;
	private Button cityButton;
	private View popView;
	/** The kinds' check boxes; box i shows group id i + 1. */
	private final CheckBox[] kinds = new CheckBox[4];
	/**
	 * Every point group of the last reply, of all kinds; showSuppliers filters from here.
	 */
	private final List<VehicleSuppliersInfo> allSuppliers = new ArrayList<VehicleSuppliersInfo>();
	/**
	 * The groups of checked kinds. The list adapter reads this same list, so it is only changed in
	 * place.
	 */
	private final List<VehicleSuppliersInfo> shownSuppliers = new ArrayList<VehicleSuppliersInfo>();
	private VehicleSuppliersListViewAdapter adapter;
	/**
	 * The last position found by locate(), or null.
	 */
	private Location location;
	/**
	 * The city whose points were last requested.
	 */
	private String city;

	/**
	 * Created on the main thread. arg1 tells which request a message answers, and what tells
	 * success or error.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == AppConstant.HANDLER_TYPE_GET_VEHICLE_SUPPLIERS) {
				if (msg.what == AppConstant.HANDLER_TYPE_SUCESS) {
					// Cleared before filling, so a new city's reply replaces the old points; a
					// null result leaves no points at all.
					allSuppliers.clear();
					VehicleSuppliersResult result = (VehicleSuppliersResult) msg.obj;
					if (result != null) {
						allSuppliers.addAll(result.getVehicleSuppliersInfos());
					}
					showSuppliers();
				} else if (msg.what == AppConstant.HANDLER_TYPE_ERROR) {
					((AppException) msg.obj).makeToast(MyQuotesActivity.this);
				}
			} else if (msg.arg1 == AppConstant.HANDLER_TYPE_GET_ADDRESS) { // the city of the device's position
				AddressInfoResult result = msg.what == AppConstant.HANDLER_TYPE_SUCESS ? (AddressInfoResult) msg.obj : null;
				// Only a successful reply whose status is "OK", in any case, names the city.
				// Anything else falls back to the user picking from the list.
				if (result != null && "OK".equalsIgnoreCase(result.getStatus())) {
					// Kept in AppContext, so the next opening of this screen starts from this
					// city.
					appContext.mCurrentLocationCity = result.getAddressInfo().getDistrict();
					setCity(appContext.mCurrentLocationCity);
				} else {
					cityList.setVisibility(View.VISIBLE);
				}
			} else if (msg.arg1 == AppConstant.HANDLER_MAP_TAP_CLICK) {
				// msg.obj carries the number to dial as a String.
				UIHelper.call(MyQuotesActivity.this, (String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_info_myquotes);
		appContext = (AppContext) getApplication();
		// Opened from on-site guidance's 4S button, it shows the 4S shops only, once.
		boolean only4s = appContext.show4s;
		// Reset at once, so a later opening shows every kind again.
		appContext.show4s = false;

		mapView = (MapView) findViewById(R.id.bmapView);
		mapContainer = findViewById(R.id.myinsurance_map_container);
		listContainer = findViewById(R.id.myinsurance_list_container);
		cityList = (ListView) findViewById(R.id.myinsurance_map_city_list);
		cityButton = (Button) findViewById(R.id.myinsurance_map_city_btn);
		findViewById(R.id.myinsurance_map_switch_btn).setOnClickListener(this);
		findViewById(R.id.myinsurance_list_switch_btn).setOnClickListener(this);
		findViewById(R.id.myinsurance_map_location_btn).setOnClickListener(this);
		cityButton.setOnClickListener(this);
		int[] ids = { R.id.myinsurance_map_function_4s_checkbox, R.id.myinsurance_map_function_wangdian_checkbox,
				R.id.myinsurance_map_function_nianj_checkbox, R.id.myinsurance_map_function_lipei_checkbox };
		for (int i = 0; i < kinds.length; i++) {
			kinds[i] = (CheckBox) findViewById(ids[i]);
			// Box 0 is always checked; the others are checked unless only4s. So only4s true leaves
			// just box 0 on, and false checks all four.
			kinds[i].setChecked(i == 0 || !only4s);
			kinds[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Any box change re-filters the last reply without a new request.
					showSuppliers();
				}
			});
		}

		adapter = new VehicleSuppliersListViewAdapter(this, shownSuppliers);
		((ExpandableListView) findViewById(R.id.myinsurance_vehiclesuppliers_listview)).setAdapter(adapter);
		popView = getLayoutInflater().inflate(R.layout.location_popview, null);
		// The popup's title view is kept as its tag.
		popView.setTag(popView.findViewById(R.id.title));
		// Starts hidden; it is anchored at the bottom centre of its map position.
		popView.setVisibility(View.GONE);
		mapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, 0, 0, MapView.LayoutParams.BOTTOM_CENTER));

		// Built once from the shared cities, so a city added later shows only when this screen is
		// recreated.
		final List<String> cityNames = new ArrayList<String>();
		for (City c : appContext.getmCities()) {
			cityNames.add(c.getName());
		}
		cityList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cityNames));
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cityList.setVisibility(View.GONE);
				// The tapped position indexes cityNames, which has the same order as the list.
				setCity(cityNames.get(position));
			}
		});

		// Runs before the city choice, because the geocoding branch needs the position.
		locate();
		// The located city wins over the cached chosen region.
		String known = !StringUtils.isEmpty(appContext.mCurrentLocationCity) ? appContext.mCurrentLocationCity
				: appContext.cacheRegion;
		if (!StringUtils.isEmpty(known)) {
			setCity(known);
		} else if (location != null) { // no city yet: the device's position names it, as on the price screen
			// Coordinates are sent as "latitude,longitude"; mHandler's address branch takes the
			// reply.
			UIHelper.operateGetAddressInfo(appContext, location.getLatitude() + "," + location.getLongitude(), "true", mHandler);
		} else {
			cityList.setVisibility(View.VISIBLE); // or the user picks one
		}
	}

	/** The last known position of the device, or null. */
	public Location cachelocateLocation() {
		return location;
	}

	private void locate() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// Walks the enabled providers. A later provider's non-null fix replaces an earlier
			// one, so the last provider with a fix wins.
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					location = last;
				}
			}
		} catch (SecurityException e) {
			// Without location permission there is no position, and the screen carries on without
			// one.
			location = null;
		}
		// The list adapter gets the position too, even when it is null.
		adapter.setmLocation(location);
		adapter.notifyDataSetChanged();
		if (location != null) {
			// GeoPoint takes microdegrees: latitude 31.23 becomes 31230000.
			mapView.getController().animateTo(new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6)));
		}
	}

	private void setCity(String name) {
		city = name;
		cityButton.setText(name);
		// Asks for the points of the member's car version (null if never saved) and saved insurer
		// in this city; mHandler takes the reply.
		UIHelper.operateGetVehicleSuppliers(appContext, appContext.getProperty("user.version_id"),
				UIHelper.getSharedPreference(appContext, "policy_ins_id"), city, 1, mHandler);
	}

	/** Shows the points of the checked kinds, in the list and on the map. */
	private void showSuppliers() {
		shownSuppliers.clear();
		// A fresh overlay each time, wired to the handler, the map and the shared popup.
		MyItemizedOverlay overlay = new MyItemizedOverlay(getResources().getDrawable(R.drawable.ic_launcher), this);
		overlay.setHandler(mHandler);
		overlay.setMapView(mapView);
		overlay.setmPopView(popView);
		for (VehicleSuppliersInfo info : allSuppliers) {
			// Group ids 1..4 map to boxes 0..3, so id "3" gives kind 2, the third box. Any other
			// id is never shown.
			int kind = StringUtils.toInt(info.getId()) - 1;
			if (kind < 0 || kind >= kinds.length || !kinds[kind].isChecked()) {
				continue;
			}
			shownSuppliers.add(info);
			for (VehicleSuppliers s : info.getVehicleSuppliers()) {
				// IY is used as latitude and IX as longitude. Both are scaled to microdegrees,
				// with 0 passed as the default.
				GeoPoint point = new GeoPoint((int) (StringUtils.toDouble(s.getIY(), 0) * 1E6),
						(int) (StringUtils.toDouble(s.getIX(), 0) * 1E6));
				// The telephone is the item's title; name and address are joined by "@@" in the
				// snippet.
				overlay.addOverlay(new OverlayItem(point, s.getTelephone(), s.getName() + "@@" + s.getAddress()));
			}
		}
		// Clearing first stops old points piling up under the new overlay.
		mapView.getOverlays().clear();
		mapView.getOverlays().add(overlay);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The map and list containers swap, so one is visible at a time.
		case R.id.myinsurance_map_switch_btn:
			mapContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
			break;
		case R.id.myinsurance_list_switch_btn:
			listContainer.setVisibility(View.GONE);
			mapContainer.setVisibility(View.VISIBLE);
			break;
		case R.id.myinsurance_map_city_btn:
			// The city button toggles the picker list.
			cityList.setVisibility(cityList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.myinsurance_map_location_btn:
			// Re-reads the position and re-centres the map; the points are not requested again.
			locate();
			break;
		}
	}
}
