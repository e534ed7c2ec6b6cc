/*
 * Cancel listener that dismisses GpsOnClickListener's progress dialog and then calls its
 * stopThread, so cancelling the dialog also ends the background work.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

class GpsCancelListener implements DialogInterface.OnCancelListener {

	final GpsOnClickListener listener;
	
	GpsCancelListener(GpsOnClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		//stop progress dialog
		listener.progressDialog.dismiss();
		//stop thread
		listener.stopThread();
	}
}
