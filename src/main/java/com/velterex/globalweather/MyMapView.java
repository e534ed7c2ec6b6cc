/*
 * Extends osmdroid's MapView to tell one OnChangeListener about a pan or zoom once the map has
 * held still for settleDelay (250 ms). Each computeScroll that sees a new centre or zoom reposts
 * the check. A centre change is ignored while a finger is down. After a report, lastCenter and
 * lastZoom take the reported values, so the next comparison starts from them.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;

public class MyMapView extends MapView {	

	MyMapView selfView;
	OnChangeListener changeListener = null;
    IGeoPoint lastCenter;
    int lastZoom;
    private long settleDelay = 250;
    private boolean touchActive = false;
    
    // ################################################### Timer for Map Event ###################################################	
	
	private class MapChangeNotifier implements Runnable {

		public void run() {
			// waits until the map hasn't been scrolled for "settleDelay" milliseconds
			if (isMapMoved() || isZoomChanged()) {
				// changeListener must be set by now; MapFragment sets it in onCreateView.
				changeListener.onChange(selfView, lastCenter, getMapCenter(), lastZoom, getZoomLevel());
				lastCenter = getMapCenter();
				lastZoom = getZoomLevel();
			}
		}	
	}
	
	private Runnable changeChecker = new MapChangeNotifier();
	
    // ################################################### Main Routine Starts ###################################################
	
    public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initState();
	}

	private void initState() {
		selfView = this;
		lastCenter = getMapCenter();
		lastZoom = getZoomLevel();
	}
	
	public void setOnChangeListener(OnChangeListener listener) {
		changeListener = listener;
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Any action other than ACTION_UP, moves and ACTION_CANCEL included, marks a touch as
		// active, so isMapMoved stays false until the finger lifts.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			touchActive = false;
        } else {
        	touchActive = true;
        }
        return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		super.computeScroll(); // this is where the map is actually moved
		if (isMapMoved() || isZoomChanged()) {
			scheduleChangeCheck();
		}
	}
	
	private void scheduleChangeCheck() {
		// Removing the pending check first means a burst of scrolls gives one check, 250 ms after
		// the last scroll.
		removeCallbacks(changeChecker);
		postDelayed(changeChecker, settleDelay);
	}
	
	private boolean isMapMoved() {
		return !touchActive && !this.getMapCenter().equals(lastCenter);
	}
	
	private boolean isZoomChanged() {
		return this.getZoomLevel() != lastZoom;
	}

	public interface OnChangeListener {

		public void onChange(MapView view, IGeoPoint oldCenter, IGeoPoint newCenter, int oldZoom, int newZoom);

	}
}
