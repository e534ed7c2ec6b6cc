/*
 * Collects location fixes from the GPS and network providers for the GPS button. start registers
 * one listener with each enabled provider and feeds it any last known fix right away, and onPause
 * unregisters it. isBetterLocation holds the rule for choosing between two fixes.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;

/**
 * The device's position: start asks the location providers for fixes, which GpsLocationListener
 * copies into the fields here; onPause stops asking.
 */
public class GpsService {

	/** A newer fix counts as significantly newer after two minutes. */
	private static final int TWO_MINUTES = 2 * 60 * 1000;

	Context context;
	Location myLocation;
	String provider, locationTime, currentTime;
	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", MyFunc.CONF_LOCALE);
	double lat, lon, altitude;
	float accuracy, bearing, speed;
	private GpsLocationListener listener;

	public GpsService(Context context) {
		this.context = context;
	}

	/** Listens to the enabled providers; the last known fix, if any, is taken at once. */
	void start() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Created once, so repeated starts reuse the listener and onPause removes the same one
		// that start registered.
		if (listener == null)
			listener = new GpsLocationListener(this);
		for (String name : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (manager.isProviderEnabled(name)) {
				// At most one update per second from each provider, with no minimum distance.
				manager.requestLocationUpdates(name, 1000, 0, listener);
				Location last = manager.getLastKnownLocation(name);
				if (last != null)
					listener.onLocationChanged(last);
			}
		}
	}

	public void onPause() {
		if (listener != null)
			((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
	}

	/** Whether location is a better fix than current: newer, or more accurate and not much older. */
	public boolean isBetterLocation(Location location, Location current) {
		if (current == null)
			return true;
		long timeDelta = location.getTime() - current.getTime();
		if (timeDelta > TWO_MINUTES)
			return true;
		if (timeDelta < -TWO_MINUTES)
			return false;
		// A lower accuracy value is a smaller error radius, so a negative delta means the new fix
		// is more accurate.
		float accuracyDelta = location.getAccuracy() - current.getAccuracy();
		if (accuracyDelta < 0)
			return true;
		if (timeDelta > 0 && accuracyDelta == 0)
			return true;
		// Example: a fix 30 s newer and 150 m less accurate wins only if it comes from the same
		// provider. At 250 m less accurate it loses either way.
		return timeDelta > 0 && accuracyDelta <= 200 && location.getProvider().equals(current.getProvider());
	}
}
