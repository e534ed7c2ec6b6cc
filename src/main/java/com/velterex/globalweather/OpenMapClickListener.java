/*
 * Click handler that starts MapActivity. The held activity serves both as the Intent's context and
 * as the starter, and there is no other state.
 */
package com.velterex.globalweather;

import android.content.Intent;
import android.view.View;

/**
 * The top bar's Map button: opens the map.
 */
class OpenMapClickListener implements View.OnClickListener {
	final MyFragmentActivity activity;

	OpenMapClickListener(MyFragmentActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, MapActivity.class));
	}
}
