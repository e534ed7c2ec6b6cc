/*
 * Negative-button listener of the location dialog; it runs no code, so no search or save follows
 * from this button.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

class LocationDialogCancelListener implements DialogInterface.OnClickListener {
	final ReverseGeocodeTask task;

	LocationDialogCancelListener(ReverseGeocodeTask theTask) {
		task = theTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
