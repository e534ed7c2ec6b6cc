/*
 * Cancel button of the notification-time dialog; it writes nothing, so the stored time and its
 * summary keep their values.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

class TimeCancelClickListener implements
		DialogInterface.OnClickListener {
	final setActivity.notiTimeOnPreferenceClickListener owner;

	TimeCancelClickListener(setActivity.notiTimeOnPreferenceClickListener owner) {
		super();
		this.owner=owner;
	}

	public void onClick(DialogInterface dialog, int which) { 
		/*
		 * cancel means don't save anything
		 * 
		 */
	}
}
