/*
 * Pairs ACTION_SCREEN_OFF with unregisterTimeService and ACTION_SCREEN_ON with startTimerService
 * on the held fragment. Any other action does nothing.
 */
package com.velterex.globalweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops the detail page's clock while the screen is off and restarts it when it comes on.
 */
class ScreenStateReceiver extends BroadcastReceiver {
	final TemperFragment fragment;

	ScreenStateReceiver(TemperFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			fragment.unregisterTimeService();
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			fragment.startTimerService();
		}
	}
}
