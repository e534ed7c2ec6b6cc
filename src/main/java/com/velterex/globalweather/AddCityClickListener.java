/*
 * Button handler that pre-increments the shared page counter, so each add-city page gets a new
 * number, and hands the new fragment to the activity.
 */
package com.velterex.globalweather;

import android.view.View;

/**
 * The bottom bar's Add button: shows the add-city page.
 */
class AddCityClickListener implements View.OnClickListener {
	final MyFragmentActivity activity;

	AddCityClickListener(MyFragmentActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		activity.show(GlobalFragment.newInstance(++MyFragmentActivity.page));
	}
}
