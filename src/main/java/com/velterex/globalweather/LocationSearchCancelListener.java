/*
 * Cancel handler for the location search spinner. It reaches both the dialog and the map fragment
 * through the owner's task.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

class LocationSearchCancelListener implements DialogInterface.OnCancelListener {
	final LocationConfirmListener owner;

	LocationSearchCancelListener(LocationConfirmListener listener) {
		owner = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog)
    {
		// Cancelling the search spinner also calls stopThread on the fragment.
		owner.task.progressDialog.dismiss();
		// Both calls go through owner.task, so task and its dialog must be set before the spinner
		// can be cancelled.
		owner.task.mapFragment.stopThread();
    }
}
