package com.velterex.globalweather;

import android.preference.Preference;

public class setActivity$shareOnPreferenceClickListener implements
	Preference.OnPreferenceClickListener {
	final setActivity activity;

	public setActivity$shareOnPreferenceClickListener(setActivity wordweathersettingactivity) {
	activity = wordweathersettingactivity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		MyFunc.shareTo(activity.context,activity.getString(R.string.mayor_title),MyFunc.marketIdURL_2);
		return true;
	}

}
