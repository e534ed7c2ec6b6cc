/*
 * Keeps the action bar's selected navigation item in step with the ViewPager page the user swipes
 * to.
 */
package com.velterex.globalweather;

import android.support.v4.view.ViewPager;

class PageSelectListener extends ViewPager.SimpleOnPageChangeListener {
    final USGSActivity activity;
    private final android.support.v7.app.ActionBar actionBar;

    PageSelectListener(USGSActivity usgsActivity, android.support.v7.app.ActionBar actionbar) {
        activity = usgsActivity;
        actionBar = actionbar;
    }

    @Override
    public void onPageSelected(int i) {
        // The page index is passed on unchanged, so the navigation items must be in the same order
        // as the pages.
        actionBar.setSelectedNavigationItem(i);
    }
}
