/*
 * Draws nothing and serves only as a touch layer on the map. Every touch event goes to a
 * GestureDetector driven by MapGestureListener, and the detector's result decides whether the
 * event is consumed. OnTapListener declares geo-point callbacks for a tap, a long press and a
 * double tap; the listener is stored through setOnTapListener.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class MyOverlay extends Overlay {
	
    OnTapListener tapListener;
    MapView mapView = null;
    private GestureDetector gestureDetector  = null;
    /**
     * Field initializers run after super(ctx) and before the constructor body, so this listener
     * already exists when the detector is built.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new MapGestureListener(this);
    
    // ################################################### Main Routine Starts ###################################################    

    MyOverlay(Context ctx, MapView mapView) {
    	super(ctx);
        this.mapView = mapView;
        this.gestureDetector = new GestureDetector(ctx, gestureListener);
    }
    
    public void setOnTapListener(OnTapListener tapListener) {
    	this.tapListener = tapListener;
    } 

    @Override
    protected void draw(Canvas c, MapView osmv, boolean shadow) {
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        return this.gestureDetector.onTouchEvent(e);
    }

	public interface OnTapListener {

		public void onTap(IGeoPoint geoPoint, MapView mapView);
		public void onLongPress(IGeoPoint geoPoint, MapView mapView);
		public void onDoubleTap(IGeoPoint geoPoint, MapView mapView);

	}
}
