/*
 * Finishes the main activity when the dialog it listens to is cancelled, for example with the back
 * key.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}

	FinishOnCancelListener(MainActivity activity) {
		this.activity = activity;
	}
	final MainActivity activity;
}
