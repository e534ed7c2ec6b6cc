/*
 * Receives MyMapView change callbacks carrying the new and old center and zoom level, and holds
 * the map fragment it was created for.
 */
package com.velterex.globalweather;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;

class MapChangeListener implements MyMapView.OnChangeListener {
	final MapFragment mapFragment;

	MapChangeListener(MapFragment fragment) {
		mapFragment = fragment;
	}

	@Override
	public void onChange(final MapView view, final IGeoPoint newCenter, final IGeoPoint oldCenter, final int newZoom,
			final int oldZoom) {
		if (!newCenter.equals(oldCenter) && newZoom != oldZoom || newCenter.equals(oldCenter)) {
		}
	}
}
