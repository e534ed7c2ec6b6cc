package com.velterex.globalweather;

import android.preference.Preference;

public class setActivity$unitOnPreferenceChangeListener implements
	Preference.OnPreferenceChangeListener  {
	final setActivity activity;

	 @Override
	 public boolean onPreferenceChange(Preference pref, Object newValue) {
		activity.notifyChange(pref);
		pref.setSummary(newValue.toString());
		return true;
	 }

	public setActivity$unitOnPreferenceChangeListener(setActivity wordweathersettingactivity) {
		activity = wordweathersettingactivity;
	}

}
