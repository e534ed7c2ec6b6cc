/*
 * Drives the horizontal scroll with a linear Scroller. pausedX holds where the next pass starts
 * and paused tells whether a pass is running. resumeScroll runs from pausedX to the end of the
 * text, pauseScroll stores the current x, and computeScroll notices a finished pass and posts the
 * next one.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A one-line ticker: startScroll moves the text from the right edge through to the left; at the
 * end ScrollTickRunnable starts the next pass.
 */
public class ScrollingTextView extends TextView {

	/** Scroll speed: milliseconds per pixel. */
	private static final int MS_PER_PIXEL = 12;

	private Scroller scroller;
	private int pausedX = 0;
	private boolean paused = true;

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(null);
		setHorizontallyScrolling(true);
	}

	public void startScroll(Context context) {
		// A start x equal to minus the view's width places the text just off the right edge.
		pausedX = -getWidth();
		paused = true;
		resumeScroll();
	}

	public void resumeScroll() {
		if (!paused)
			return;
		paused = false;
		scroller = new Scroller(getContext(), new LinearInterpolator());
		setScroller(scroller);
		// The distance runs from pausedX to the measured text width. For example, a 300 px view
		// and 500 px of text give 500 - (-300) = 800 px over 9600 ms. Math.max keeps the duration
		// from going negative.
		int distance = (int) getPaint().measureText(getText().toString()) - pausedX;
		scroller.startScroll(pausedX, 0, distance, 0, Math.max(0, distance) * MS_PER_PIXEL);
		invalidate();
	}

	public void pauseScroll() {
		if (scroller == null || paused)
			return;
		paused = true;
		pausedX = scroller.getCurrX();
		scroller.abortAnimation();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// The paused check lets a finished pass post only one next pass. paused stays true until
		// the next pass begins.
		if (scroller != null && scroller.isFinished() && !paused) {
			paused = true;
			pausedX = -getWidth();
			post(new ScrollTickRunnable(this));
		}
	}
}
