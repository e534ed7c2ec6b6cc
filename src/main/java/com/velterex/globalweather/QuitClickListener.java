/*
 * Logs the press and finishes the main activity, whichever dialog button triggered it.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;
import android.util.Log;

class QuitClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.e("quit_button", "quit_button");
		activity.finish();
	}

	QuitClickListener(MainActivity mainactivity) {
		activity = mainactivity;
	}
	final MainActivity activity;
}
