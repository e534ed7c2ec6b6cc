/*
 * On the exit dialog's positive button, removes the static map fragment through the fragment
 * manager of the task fragment's activity, then finishes the static map activity.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final ExitDialogRunnable exitRunnable;

	ExitConfirmListener(ExitDialogRunnable runnable) {
		exitRunnable = runnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		exitRunnable.task.mapFragment.getActivity().getSupportFragmentManager().beginTransaction()
        .remove(MapActivity.mapFragment).commit();
		MapActivity.activity.finish();
	}
}
