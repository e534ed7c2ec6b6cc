/*
 * Negative-button listener of the save prompt; it runs no code, so no city is sent to the
 * custom-city endpoint.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

class SaveCancelListener implements DialogInterface.OnClickListener {
	final SaveLocationPromptListener owner;

	SaveCancelListener(SaveLocationPromptListener promptListener) {
		owner = promptListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
