/*
 * Cancel-button handler for the notification time dialog. Its onClick does nothing, so cancelling
 * leaves the stored time unchanged.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

class TimePickerCancelListener implements DialogInterface.OnClickListener{
	
	final PrefsFragement.notiTimeOnPreferenceClickListener listener;
	
	@SuppressWarnings("deprecation")
	public void onClick(DialogInterface dialog, int which){
		
	}

	TimePickerCancelListener(final PrefsFragement.notiTimeOnPreferenceClickListener listener) {
		
		this.listener = listener;
	}
}
