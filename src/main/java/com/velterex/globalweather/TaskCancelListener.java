/*
 * When the progress dialog is cancelled, cancels the task with interruption allowed, which leads
 * onCancelled to clear the task's running flag.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener {
	final ReverseGeocodeTask task;

	TaskCancelListener(ReverseGeocodeTask theTask) {
		task = theTask;
	}

	@Override
	public void onCancel(DialogInterface dialog)
    {
        task.cancel(true);
    }
}
