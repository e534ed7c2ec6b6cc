/*
 * Passes the drawer layout's open, close and slide events on to the fragment's callbacks and
 * refreshes the host activity's options menu after an open or close. Open and close return early
 * once the fragment is no longer added, because the code after the check uses the fragment's
 * activity. The fragment's learned flag and the navigation_drawer_learned preference are changed
 * only on an opening.
 */
package com.velterex.globalweather;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle of NavigationDrawerFragment. It tells the host activity about the drawer's moves,
 * and on the first opening stores that the user has learned the drawer, so it no longer opens by
 * itself.
 */
class NavigationDrawerToggle extends ActionBarDrawerToggle {

	final NavigationDrawerFragment fragment;
	/**
	 * Offset of the previous slide event, 0 at start. Comparing the new offset with it tells an
	 * opening slide from a closing one.
	 */
	private float lastOffset = 0;

	NavigationDrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout,
			int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.fragment = fragment;
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		if (!fragment.isAdded())
			return;
		if (fragment.callbacks != null)
			fragment.callbacks.onNavigationDrawerClosed();
		fragment.getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		if (!fragment.isAdded())
			return;
		// The check limits the preference write to the first opening. Later openings only refresh
		// the menu.
		if (!fragment.learned) {
			fragment.learned = true;
			PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit()
					.putBoolean("navigation_drawer_learned", true).apply();
		}
		fragment.getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		super.onDrawerSlide(drawerView, slideOffset);
		if (fragment.callbacks != null) {
			// Equal offsets count as closing. For example, 0.4 after 0.4 is a close slide and 0.5
			// after 0.4 is an open slide.
			if (slideOffset > lastOffset)
				fragment.callbacks.onNavigationDrawerOpenSlide(drawerView, slideOffset);
			else
				fragment.callbacks.onNavigationDrawerCloseSlide(drawerView, slideOffset);
		}
		// Stored even when there are no callbacks, so the direction is right as soon as callbacks
		// are set.
		lastOffset = slideOffset;
	}
}
