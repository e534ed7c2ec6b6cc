package com.velterex.globalweather;

import android.content.Intent;

/**
 * Opens MyFragmentActivity and finishes MainActivity; CLEAR_TOP drops anything above an existing
 * MyFragmentActivity.
 */
class LaunchFragmentActivityRunnable implements Runnable {
	@Override
	public void run() {
		// A cover that was closed, by Quit on the licence refusal say, hands over to nothing.
		if (activity.isFinishing())
			return;
		Intent intent = new Intent();
		intent.setClass(activity.context, MyFragmentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
	LaunchFragmentActivityRunnable(MainActivity mainactivity) {
		activity = mainactivity;
	}

	final MainActivity activity;
}
