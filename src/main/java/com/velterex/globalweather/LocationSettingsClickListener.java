/*
 * Dialog button listener that opens the system location source settings screen so the user can
 * turn on location providers, starting it from GpsOnClickListener's static context.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {

	final GpsOnClickListener listener;
	
	LocationSettingsClickListener(GpsOnClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
          Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
          GpsOnClickListener.context.startActivity(callGPSSettingIntent);
	}
}
