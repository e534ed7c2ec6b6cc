/*
 * Builds a ViewPager with one fragment per FragmentPageCode value and an action-bar tab per value,
 * both in values() order, so tab i is page i. Selecting a tab moves the pager, and
 * PageSelectListener handles the other direction. Pages come from USGSWorldFragment.newInstance
 * with their code.
 */
package com.velterex.globalweather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

/**
 * Earthquake lists, one page each, with a tab per page in the action bar.
 */
public class USGSActivity extends ActionBarActivity implements ActionBar.TabListener {

	/** The pages: the earthquakes of the whole world. */
	public enum FragmentPageCode {
		WORLD
	}

	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usgs);
		pager = (ViewPager) findViewById(R.id.usgs_pager);
		pager.setAdapter(new PageAdapter(getSupportFragmentManager()));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (FragmentPageCode code : FragmentPageCode.values())
			actionBar.addTab(actionBar.newTab().setText(title(code)).setTabListener(this));
		pager.setOnPageChangeListener(new PageSelectListener(this, actionBar));
	}

	private int title(FragmentPageCode code) {
		// Every code gets the usgs_world title.
		return R.string.usgs_world;
	}

	/** A page's fragment is attached: the activity takes the page's title. */
	public void onSectionAttached(FragmentPageCode code, Fragment fragment) {
		setTitle(title(code));
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tab position equals page index because tabs and pages follow the same values() order.
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	private static class PageAdapter extends FragmentPagerAdapter {
		PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// position indexes values(), and getCount bounds it to that array's length.
			return USGSWorldFragment.newInstance(FragmentPageCode.values()[position]);
		}

		@Override
		public int getCount() {
			return FragmentPageCode.values().length;
		}
	}
}
