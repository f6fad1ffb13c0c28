/*
 * Saves and reads six string values in the app's default SharedPreferences, one fixed key per
 * setter and getter pair, with no state held between calls. Each setter writes through commit(),
 * which blocks the calling thread until the write is stored, and each getter returns an empty
 * string for a key that was never written.
 */
package com.garvolix.insurance.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserPreference {
	/**
	 * These strings are the stored key names, so renaming one leaves any value saved under the old
	 * name unreachable.
	 */
	private static String CAR_TYPE_NAME = "car_type_name";
	private static String CAR_TYPE_LOGO = "car_type_logo";
	private static String UC_INS_LOGO = "uc_ins_logo";
	private static String UC_INS_NAME = "uc_ins_name";
	private static String UC_INS_PHONENUMBER = "uc_ins_phonenumber";
	private static String UC_INS_ID = "uc_ins_id";
	
	/**
	 * Passing null as v removes the key under SharedPreferences rules, so the matching getter
	 * returns "" again afterwards.
	 */
	public static void setCarTypeName(Context c, String v){
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);		
		SharedPreferences.Editor edit = p.edit();
		edit.putString(CAR_TYPE_NAME, v);
		edit.commit();
		
	}
	/**
	 * Returns "" for a missing key, so callers cannot tell an unset value from a stored empty
	 * string.
	 */
	public static String getCarTypeName(Context c){
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);		
		return p.getString(CAR_TYPE_NAME, "");			
	}
	
	public static void setCarTypeLogo(Context c, String v){
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);		
		SharedPreferences.Editor edit = p.edit();
		edit.putString(CAR_TYPE_LOGO, v);
		edit.commit();
		
	}
	public static String getCarTypeLogo(Context c){
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);		
		return p.getString(CAR_TYPE_LOGO, "");			
	}
	/**
	 * Same commit-based write as setCarTypeName, under its own key.
	 */
	public static void setUcInsLogo(Context c, String v){
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);		
		SharedPreferences.Editor edit = p.edit();
		edit.putString(UC_INS_LOGO, v);
		edit.commit();
		
	}
	public static String getUcInsLogo(Context c){
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);		
		return p.getString(UC_INS_LOGO, "");			
	}
	public static void setUcInsName(Context c, String v){
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);		
		SharedPreferences.Editor edit = p.edit();
		edit.putString(UC_INS_NAME, v);
		edit.commit();
		
	}
	public static String getUcInsName(Context c){
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);		
		return p.getString(UC_INS_NAME, "");			
	}
	public static void setUcInsPhonenumber(Context c, String v){
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);		
		SharedPreferences.Editor edit = p.edit();
		edit.putString(UC_INS_PHONENUMBER, v);
		edit.commit();
		
	}
	/**
	 * Phone number is kept as a string, so any formatting the caller passed is stored unchanged.
	 */
	public static String getUcInsPhonenumber(Context c){
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);		
		return p.getString(UC_INS_PHONENUMBER, "");			
	}
	public static void setUcInsId(Context c, String v){
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);		
		SharedPreferences.Editor edit = p.edit();
		edit.putString(UC_INS_ID, v);
		edit.commit();
		
	}
	/**
	 * Like the other getters, falls back to "" rather than null.
	 */
	public static String getUcInsId(Context c){
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);		
		return p.getString(UC_INS_ID, "");			
	}
}
