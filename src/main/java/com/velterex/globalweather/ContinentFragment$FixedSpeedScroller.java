/*
 * Makes every scroll started through this Scroller run for a fixed 50 ms, whatever duration the
 * caller asks for, so page turns always finish at the same speed. The fragment sets it into the
 * pager's private scroller field by reflection while building its view.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ContinentFragment$FixedSpeedScroller extends Scroller {
	final ContinentFragment fragment;
    /**
     * Duration in milliseconds given to every scroll; changing it changes the speed of every page
     * turn.
     */
    private int fixedDuration = 50;

    public ContinentFragment$FixedSpeedScroller(ContinentFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    public ContinentFragment$FixedSpeedScroller(ContinentFragment fragment, Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.fragment = fragment;
    }

    public ContinentFragment$FixedSpeedScroller(ContinentFragment fragment, Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
        this.fragment = fragment;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is dropped in favour of fixedDuration, so slow and fast flings
        // take the same time.
        super.startScroll(startX, startY, dx, dy, fixedDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, fixedDuration);
    }
}
