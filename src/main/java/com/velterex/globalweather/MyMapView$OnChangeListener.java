package com.velterex.globalweather;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;

public interface MyMapView$OnChangeListener {
	
	/**
	 * The old values are those at the previous notification, or at construction for the first one.
	 */
	public void onChange(MapView view, IGeoPoint oldCenter, IGeoPoint newCenter, int oldZoom, int newZoom);
	
}
