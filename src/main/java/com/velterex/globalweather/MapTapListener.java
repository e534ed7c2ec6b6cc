/*
 * Handles taps on the map overlay. A single tap does nothing, and a double tap zooms in around the
 * tapped spot. A long press builds a reverse geocoding request for the pressed point and runs it
 * in a new ReverseGeocodeTask.
 */
package com.velterex.globalweather;

import android.graphics.Point;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;

class MapTapListener implements MyOverlay.OnTapListener {
	final MapFragment mapFragment;

	MapTapListener(MapFragment fragment) {
		mapFragment = fragment;
	}

	@Override
	public void onTap(IGeoPoint point, MapView mapView) {

	}
	
	@Override
	public void onDoubleTap(IGeoPoint point, MapView mapView) {
		// Converts the geographic point to screen pixels so that the zoom keeps that pixel fixed.
		Point p = new Point();
		mapFragment.mapView.getProjection().toPixels(point, p);
		mapFragment.mapView.getController().zoomInFixing(p.x, p.y);
	}

	@Override
	public void onLongPress(IGeoPoint point, MapView view) {
		// Skips the lookup when the fragment is detached, since the task uses the fragment's
		// context.
		if (!mapFragment.isAdded()) return;
		// Get location information from Nominatim
		String latitude = "lat=" + point.getLatitude();
		String longitude = "lon=" + point.getLongitude();
		String format = "format=json";
		String zoom = "zoom=" + view.getZoomLevel();
		String addressdetails = "addressdetails=1";
		// The request asks for JSON with address details at the map's current zoom level.
		String url = "http://nominatim.openstreetmap.org/reverse?" + format + "&" + latitude + "&" + longitude + "&" + zoom + "&" + addressdetails;  
		new ReverseGeocodeTask(mapFragment, mapFragment.context, point).execute(url);
	}
}
