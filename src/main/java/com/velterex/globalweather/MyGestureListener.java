/*
 * Turns horizontal flings into next or previous calls on an OnFlingListener, and asks that
 * listener to show its button on every touch down.
 */
package com.velterex.globalweather;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyGestureListener extends GestureDetector.SimpleOnGestureListener 
{
	private OnFlingListener flingListener;
	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		if (flingListener == null) 
			return super.onFling(e1, e2, velocityX, velocityY);
		
		// If the finger ended left of where it started, this means next; equal or rightward means
		// previous. Either way the fling is consumed.
		if (e1.getX()>e2.getX()) {
			flingListener.flingToNext();
		} else {
			flingListener.flingToPrevious();			
		} 
		
		return true;
	};
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Unlike onFling, this has no null check, so setOnFlingListener must be called before any
		// touch arrives.
		flingListener.showBtn();
			
		return super.onDown(e);
	}

	public void setOnFlingListener(OnFlingListener flingListener)
	{
		this.flingListener = flingListener;
	}

	public interface OnFlingListener
	{
		public void flingToNext();
		public void flingToPrevious();
		public void showBtn();
	}
}
