/*
 * Reads and writes a few values in the private SharedPreferences file named by
 * SharePref.WORLD_PREF, with all keys gathered in SharePref. Every method opens the file through
 * the Context it is given. The setters use commit(), so they block until the write is done. When a
 * key is absent, each getter returns a fixed default.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefSystem {
	public static String getServerTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(SharePref.WORLD_PREF
				, Context.MODE_PRIVATE);
		
		// null means no server time has been stored yet.
		return prefs.getString(SharePref.WORLDTIME_SERVERTIME, null);
	}

	public static void setServerTime(Context context, String serverTime) {

		SharedPreferences prefs = context.getSharedPreferences(SharePref.WORLD_PREF
				, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(SharePref.WORLDTIME_SERVERTIME, serverTime);
		editor.commit();
	}

	public static long getUserTimeInMillis(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(SharePref.WORLD_PREF
				, Context.MODE_PRIVATE);
		// Returns 0 when the value was never set, so callers cannot tell "unset" apart from a
		// stored zero.
		return prefs.getLong(SharePref.WORLDTIME_USERTIMEINMILLIS, 0l);
	}


	public static void setUserTimeInMillis(Context context, long userTimeInMillis) {
		SharedPreferences prefs = context.getSharedPreferences(SharePref.WORLD_PREF
				, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putLong(
				SharePref.WORLDTIME_USERTIMEINMILLIS, userTimeInMillis);
		editor.commit();
	}
	
	public static boolean getNotiWeaMode(Context context){
		SharedPreferences prefs = context.getSharedPreferences(SharePref.WORLD_PREF
				, Context.MODE_PRIVATE);
		// Defaults to on until a value is written under this key.
		return prefs.getBoolean(SharePref.PREF_NOTI_WEA_MODE, true);
	}
	
	/**
	 * Stored and returned as a string, with "3" as the default.
	 */
	public static String getNotiWeaFreq(Context context){
		SharedPreferences prefs = context.getSharedPreferences(SharePref.WORLD_PREF
				, Context.MODE_PRIVATE);
		return prefs.getString(SharePref.PREF_NOTI_WEA_FREQ, "3");
	}
	
	/**
	 * Also a string, with "0" as the default.
	 */
	public static String getUpdateFreq(Context context){
		SharedPreferences prefs = context.getSharedPreferences(SharePref.WORLD_PREF
				, Context.MODE_PRIVATE);
		return prefs.getString(SharePref.PREF_UPDATE_FREQ, "0");
	}
	
	/**
	 * The timestamp stored under ATTACK_LSTTIME, or 0 when it was never written.
	 */
	public static long getAttackTime(Context context) {

		SharedPreferences prefs = context.getSharedPreferences(SharePref.WORLD_PREF
				, Context.MODE_PRIVATE);
		return prefs.getLong(SharePref.ATTACK_LSTTIME, 0l);
	}

	public static void setAttackTime(Context context, long lstTime) {

		SharedPreferences prefs = context.getSharedPreferences(SharePref.WORLD_PREF
				, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putLong(SharePref.ATTACK_LSTTIME, lstTime);
		editor.commit();
	}
	
	
	/**
	 * Fields of an interface are implicitly public, static and final, so every caller shares these
	 * key names.
	 */
	public interface SharePref {
		final static String WORLD_PREF = "world_preference";
		final static String WORLDTIME_SERVERTIME = "worldtime_serverTime";
		final static String WORLDTIME_USERTIMEINMILLIS = "worldtime_userTimeInMillis";
		
		final static String PREF_NOTI_WEA_MODE="pref_noti_wea_mode";
		final static String PREF_NOTI_WEA_FREQ="pref_noti_wea_freq";
		final static String PREF_UPDATE_FREQ="pref_update_freq";

		final static String ATTACK_LSTTIME="attack_lstTime";
	}
}
