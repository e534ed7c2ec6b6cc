/*
 * Passes the map's gestures on to the overlay's tap listener. Single taps, double taps and long
 * presses each hand over the map point under the finger and the overlay's map view. When the
 * overlay has no listener, taps return false so the event stays unclaimed, and long presses do
 * nothing.
 */
package com.velterex.globalweather;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the gestures on the map into MyOverlay's tap listener calls, with the map point under the
 * finger.
 */
class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
	final MyOverlay overlay;

	MapGestureListener(MyOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (overlay.tapListener == null)
			return false;
		overlay.tapListener.onTap(at(e), overlay.mapView);
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (overlay.tapListener == null)
			return false;
		overlay.tapListener.onDoubleTap(at(e), overlay.mapView);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (overlay.tapListener != null)
			overlay.tapListener.onLongPress(at(e), overlay.mapView);
	}

	/** The map point under the finger. */
	private org.osmdroid.api.IGeoPoint at(MotionEvent e) {
		return overlay.mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY());
	}
}
