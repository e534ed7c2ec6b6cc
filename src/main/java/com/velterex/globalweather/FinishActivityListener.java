/*
 * Dialog button listener that finishes the activity it was given, ignoring which button was
 * pressed.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
	final MyFragmentActivity activity;

	FinishActivityListener(MyFragmentActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
