package com.velterex.globalweather;

/**
 * Receives horizontal fling direction and every touch-down from MyGestureListener.
 */
public interface MyGestureListener$OnFlingListener
{
	public void flingToNext();
	public void flingToPrevious();
	public void showBtn();
}
