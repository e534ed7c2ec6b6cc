/*
 * Dialog button listener that cancels its own dialog, so any cancel listener set on that dialog
 * runs as well.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

class DialogCancelClickListener implements  DialogInterface.OnClickListener {

	final GpsOnClickListener listener;
	
	DialogCancelClickListener(GpsOnClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
          dialog.cancel();
	}
	
}
