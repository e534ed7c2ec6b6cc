/*
 * Dialog click listener that keeps a reference to its activity and takes no action when a button
 * is clicked.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MyFragmentActivity activity;

	DismissDialogListener(MyFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
