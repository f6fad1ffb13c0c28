/*
 * Holds the state that all screens share in one Application object. Plain public fields cache the
 * choices made while the app runs, such as city, car version and years of use, and the position.
 * The login flag is set at start from the stored member_id preference, then changed by
 * loginVerifySuccess and loginOut. Persistent properties live in a private "config" preferences
 * file, read and written through getProperty and setProperty. saveUserInfo writes the member's car
 * there, and loginOut wipes the file.
 */
package com.garvolix.crazycarinsurance;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.garvolix.insurance.bean.Brand;
import com.garvolix.insurance.bean.City;
import com.garvolix.insurance.bean.Ins;
import com.garvolix.insurance.bean.Model;
import com.garvolix.insurance.bean.UserInfo;
import com.garvolix.insurance.bean.Version;
import com.garvolix.insurance.common.StringUtils;
import com.garvolix.insurance.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: caches what the screens share while the app runs, and keeps the login state
 * and the persistent properties.
 */
public class AppContext extends Application {

	/** Key in the "qubao" preferences of the saved insurer's logo path. */
	public static final String INS_LOGO = "policy_ins_logo";

	/** Chosen city name; "" until one is chosen. */
	public String cacheRegion = "";
	public String cacheRegionId = "";
	public String cacheVersionId = "";
	public String cacheVersionName = "";
	/** Years-of-use index 0..5. */
	public int cacheTimesValue;
	public Model cacheCarModel;
	public Version cacheVersion;
	public List<Ins> mCachedIns = new ArrayList<Ins>();
	public List<Brand> mCacheBrands = new ArrayList<Brand>();
	/** Located city name, null until located. */
	public String mCurrentLocationCity;
	public double latitude;
	public double longitude;
	public String qubaoShareInfo;
	/** Tells MyQuotesActivity to open on the 4S shops. */
	public boolean show4s;

	/**
	 * Filled in place by other screens; final, so every caller of getmCities() sees the same list.
	 */
	private final List<City> mCities = new ArrayList<City>();
	/**
	 * Login state for this run. onCreate sets it from the saved member_id.
	 */
	private boolean login;

	@Override
	public void onCreate() {
		super.onCreate();
		// A member id saved by an earlier run keeps the user logged in.
		login = !StringUtils.isEmpty(UIHelper.getSharedPreference(this, "member_id"));
	}

	/** The city list shared by every screen; change it in place only. */
	public List<City> getmCities() {
		return mCities;
	}

	public boolean isLogin() {
		return login;
	}

	/** Called once member_id is stored. */
	public void loginVerifySuccess() {
		login = true;
	}

	/** Forgets the member and the profile kept for them. */
	public void loginOut() {
		// The flag drops first. Then member_id and nickname are removed, and then the whole config
		// file is cleared, which also removes user.version_id and user.version_name.
		login = false;
		UIHelper.removeSharedPreference(this, "member_id");
		UIHelper.removeSharedPreference(this, "nickname");
		getConfig().edit().clear().commit();
	}

	/** Keeps the member's car from the server profile. */
	public void saveUserInfo(UserInfo userInfo) {
		// A null profile leaves the saved car untouched.
		if (userInfo == null) {
			return;
		}
		setProperty("user.version_id", userInfo.getVersionId());
		setProperty("user.version_name", userInfo.getVersionName());
	}

	/** A persistent property, or null when unset. */
	public String getProperty(String key) {
		// Null, not "", marks an unset key, so callers must test for null.
		return getConfig().getString(key, null);
	}

	public void setProperty(String key, String value) {
		// commit writes synchronously, so the value is stored by the time the call returns.
		getConfig().edit().putString(key, value).commit();
	}

	public String getVersionName() {
		try {
			// Reads the installed versionName; flags 0 asks for no extra package data.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package is not found, the result is "" rather than null.
			return "";
		}
	}

	private SharedPreferences getConfig() {
		// Private to this app. The same file backs getProperty, setProperty and the clear in
		// loginOut.
		return getSharedPreferences("config", MODE_PRIVATE);
	}
}
