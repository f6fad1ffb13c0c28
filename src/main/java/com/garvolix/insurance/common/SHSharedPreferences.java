package com.garvolix.insurance.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file: the first-use flags, the egg award and the last draw date.
 */
public class SHSharedPreferences {

	private final SharedPreferences preferences;

	public SHSharedPreferences(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** False when unset. */
	public Boolean getBoolValue(String key) {
		return preferences.getBoolean(key, false);
	}

	public void putBoolValue(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public int getIntValue(String key) {
		return preferences.getInt(key, 0);
	}

	public void putIntValue(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	/** "" when unset. */
	public String getValue(String key) {
		return preferences.getString(key, "");
	}

	public void putValue(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
