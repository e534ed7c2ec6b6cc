/*
 * Negative-button listener for the exit dialog built by ExitDialogRunnable; clicking it runs no
 * code of its own.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
	final ExitDialogRunnable owner;

	ExitCancelListener(ExitDialogRunnable runnable) {
		owner = runnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
