/*
 * Feeds location updates into GpsService and shows provider status changes as short toasts. A new
 * fix is used only when service.isBetterLocation prefers it over service.myLocation, which is null
 * before the first fix. An accepted fix replaces myLocation and overwrites the service's provider,
 * time, position, altitude, accuracy, bearing and speed fields.
 */
package com.velterex.globalweather;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.Date;

class GpsLocationListener implements LocationListener {

	@Override
	public void onLocationChanged(Location loc) {
		if (service.isBetterLocation(loc, service.myLocation)) {
			service.provider = loc.getProvider();
			service.locationTime = service.timeFormat.format(new Date(loc.getTime()));

			// currentTime is reset to null so it only holds the previous fix's time when one
			// existed.
			service.currentTime = null;

			if (service.myLocation != null) {
				// The old fix's time is formatted before myLocation is replaced, because
				// afterwards that time can no longer be read.
				service.currentTime = service.timeFormat.format(new Date(service.myLocation.getTime()));
				service.myLocation = loc;
			} else {
				service.myLocation = loc;
			}
			service.lat = loc.getLatitude();
			service.lon = loc.getLongitude();
			service.altitude = loc.getAltitude();
			service.accuracy = loc.getAccuracy();
			service.bearing = loc.getBearing();
			service.speed = loc.getSpeed();

		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Status codes other than these three show nothing.
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			Log.v("Status", "OUT_OF_SERVICE");
			Toast.makeText(service.context, "GPS is OUT_OF_SERVICE",
					Toast.LENGTH_SHORT).show();
			break;

		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			Log.v("Status", "TEMPORARILY_UNAVAILABLE");
			Toast.makeText(service.context, "GPS is TEMPORARILY_UNAVAILABLE",
					Toast.LENGTH_SHORT).show();
			break;

		case LocationProvider.AVAILABLE:
			Log.v("Status", "AVAILABLE");
			Toast.makeText(service.context, "GPS is AVAILABLE",
					Toast.LENGTH_SHORT).show();
			break;
		}

	}
	
	GpsLocationListener(GpsService gpsService) {
		service = gpsService;
	}
	final GpsService service;
}
