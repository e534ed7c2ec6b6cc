package com.velterex.globalweather;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;

/**
 * Each callback gets a map point and the map view.
 */
public interface MyOverlay$OnTapListener {
	
	public void onTap(IGeoPoint geoPoint, MapView mapView);
	public void onLongPress(IGeoPoint geoPoint, MapView mapView);
	public void onDoubleTap(IGeoPoint geoPoint, MapView mapView);
	
}
