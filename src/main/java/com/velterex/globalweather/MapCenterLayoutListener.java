/*
 * Centers the fragment's map on the stored point at the next global layout, then unregisters
 * itself so that later layouts don't move the map again.
 */
package com.velterex.globalweather;

import android.os.Build;
import android.view.ViewTreeObserver;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;

class MapCenterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Centers the map on the given point once the layout is done.
	 * 
	 * @param mapFragment
	 * @param controller
	 * @param point
	 */
	MapCenterLayoutListener(MapFragment mapFragment, IMapController controller, GeoPoint point) {
		this.fragment = mapFragment;
		this.controller = controller;
		this.point = point;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		controller.setCenter(point);
		// API 16 renamed the removal method, so the older spelling is kept for earlier versions,
		// and the deprecation warning is suppressed for that call.
		if (Build.VERSION.SDK_INT >= 16) {
			fragment.mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} else {
			fragment.mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}

	private final IMapController controller;
	private final GeoPoint point;
	final MapFragment fragment;

}
