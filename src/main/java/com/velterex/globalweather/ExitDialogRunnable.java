/*
 * Runnable that shows a yes/no alert dialog built from string resources in the task fragment's
 * context, with yes going to ExitConfirmListener and no to ExitCancelListener. ReverseGeocodeTask
 * posts it after weather data is saved.
 */
package com.velterex.globalweather;

import android.app.AlertDialog;

class ExitDialogRunnable implements Runnable {
	final ReverseGeocodeTask task;

	ExitDialogRunnable(ReverseGeocodeTask theTask) {
		task = theTask;
	}

	@Override
	public void run(){
		new AlertDialog.Builder(task.mapFragment.context)
		.setTitle(task.mapFragment.getString(R.string.Exit_Now)).setMessage(task.mapFragment.getString(R.string.Want_to_add_this_temp_city))
		.setPositiveButton(task.mapFragment.getString(R.string.btn_yes), new ExitConfirmListener(this)).setNegativeButton(task.mapFragment.getString(R.string.btn_no), new ExitCancelListener(this)).show();
	}
}
