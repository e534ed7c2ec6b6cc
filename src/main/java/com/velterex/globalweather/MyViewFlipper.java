/*
 * Turns horizontal flings into page changes. setOnViewFlipperListener builds a gesture detector
 * whose fling callbacks ask the listener for the next or previous page, and the flipper then swaps
 * that page in. Until that call no detector exists, and touches pass straight through.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Pages of saved cities: a fling to the left shows the listener's next page, to the right its
 * previous page. Only the shown page is kept as a child.
 */
public class MyViewFlipper extends ViewFlipper implements MyGestureListener.OnFlingListener {

	private OnViewFlipperListener listener;
	GestureDetector gestureDetector;

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnViewFlipperListener(Context context, OnViewFlipperListener listener) {
		this.listener = listener;
		MyGestureListener gestureListener = new MyGestureListener();
		gestureListener.setOnFlingListener(this);
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the detector before the children see it; lifting or cancelling hides
		// the arrows that showBtn shows.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
				listener.hideImageButtonView();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void flingToNext() {
		show(listener.getNextView(), true);
	}

	@Override
	public void flingToPrevious() {
		show(listener.getPreviousView(), false);
	}

	@Override
	public void showBtn() {
		listener.showImageButtonView();
	}

	/** Adds the page after the shown one, flips to it and drops the old one. */
	private void show(View page, boolean next) {
		// Trace with one child, the shown page at 0: the new page is added at 1 and shown, then
		// child 0 is removed. The new page moves to 0 and one child remains.
		int old = getDisplayedChild();
		addView(page, old + 1);
		if (next)
			showNext();
		else
			setDisplayedChild(old + 1);
		removeViewAt(old);
	}

	/**
	 * Supplies MyViewFlipper's pages and shows or hides the page arrows while the user touches it.
	 */
	public interface OnViewFlipperListener {
		View getNextView();
		View getPreviousView();
		void showImageButtonView();
		void hideImageButtonView();
	}
}
