/*
 * Hosts the drawer's expandable list and wires it to a DrawerLayout and the action bar. The
 * activity must implement NavigationDrawerCallbacks and be an ActionBarActivity. It calls setUp
 * after the view exists, with setData beforehand if the first adapter should show data. setUp and
 * refresh each build a new HomeExpandableAdapter from the stored groups and children. selectItem
 * records the group, closes the drawer and reports the choice to the activity. The selected
 * position survives recreation through the saved state.
 */
package com.velterex.globalweather;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;

public class NavigationDrawerFragment extends Fragment {

	NavigationDrawerCallbacks callbacks;
	ActionBarDrawerToggle drawerToggle;
	private DrawerLayout drawerLayout;
	private ExpandableListView drawerList;
	private View fragmentContainer;
	private int currentPosition = 0;
	boolean learned;
	ArrayList<String> groups = new ArrayList<String>();
	private ArrayList<Object> children = new ArrayList<Object>();
	private boolean restored;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// On first run the drawer opens by itself in setUp until navigation_drawer_learned is
		// true.
		learned = sp.getBoolean("navigation_drawer_learned", false);

		if (savedInstanceState != null) {

			// A missing key gives 0. restored stops setUp from opening the drawer again after
			// recreation.
			currentPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
			restored = true;

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// drawerList exists only from here on, so setUp and refresh must come after onCreateView.
		drawerList = (ExpandableListView)inflater.inflate(R.layout.nav_drawer_expandable_list, container, false);
		drawerList.setDividerHeight(2);
		drawerList.setGroupIndicator(null);
		drawerList.setClickable(true);
		return drawerList;
	}

	public void setData(ArrayList<String> groupList, ArrayList<Object> childList) {
		groups = groupList;
		children = childList;
	}

	public boolean isDrawerOpen() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainer);
	}

	public void refresh(ArrayList<String> groupList, ArrayList<Object> childList) {

		groups = groupList;
		children = childList;

		// refresh uses fragmentContainer as the adapter's drawer view, while setExpandableAdapter
		// passes the R.id.container view.
		HomeExpandableAdapter m = new HomeExpandableAdapter(context, drawerList, drawerLayout, fragmentContainer, groupList, childList);
		m.setInflater((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getActivity());
		drawerList.setAdapter(m);
		m.notifyDataSetChanged();
	}
	
	public ExpandableListView setUp(int fragmentId, DrawerLayout drawerLayout) {

		fragmentContainer = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;
		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        ActionBar actionBar = getActionBarCompat(); 
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
		drawerToggle = new NavigationDrawerToggle(this, getActivity(), this.drawerLayout, R.drawable.ic_drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

		// The drawer opens automatically only when the user hasn't learned it and the fragment
		// isn't being restored.
		if (!learned && !restored) {
			this.drawerLayout.openDrawer(fragmentContainer);
		}

		// Posting defers the sync until the drawer's message queue runs, after this setup returns.
		this.drawerLayout.post(new DrawerSyncRunnable(this));
		this.drawerLayout.setDrawerListener(drawerToggle);

		drawerList = setExpandableAdapter(drawerList);
		return drawerList;
	}

	public ExpandableListView setExpandableAdapter(ExpandableListView expandableList) {
		View cd = getActivity().findViewById(R.id.container);
		// Uses whatever groups and children hold now, so data given to setData after setUp reaches
		// the list only through refresh.
		HomeExpandableAdapter m = new HomeExpandableAdapter(context, expandableList, drawerLayout, cd, groups, children);
		m.setInflater((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getActivity());
		expandableList.setAdapter(m);
		expandableList.setOnGroupExpandListener(new ExpandOnlyOneListener(this, expandableList));
		expandableList.setOnGroupCollapseListener(new GroupCollapseListener(this));
		
		if(expandableList != null)
			expandableList.expandGroup(0);

		return expandableList;
	}
	
	public void selectItem(int groupPosition, int previousGroup, int childPosition) {

		currentPosition = groupPosition;

		drawerList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(previousGroup, childPosition));

		if (drawerList != null) {
			drawerList.setItemChecked(groupPosition, true);
		}
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(fragmentContainer);
		}

		if (callbacks != null) {
			// callbacks is the attached activity, so the cast to Context holds. After onDetach
			// callbacks is null and no one is told.
			callbacks.onNavigationDrawerItemSelected(groupPosition, previousGroup, childPosition, (Context)callbacks);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		try {
			// Any host that doesn't implement the interface fails at attach time, with a plain
			// message.
			callbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads this back into currentPosition.
		outState.putInt("selected_navigation_drawer_position", currentPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// drawerToggle exists only after setUp, which must have run before a configuration change
		// arrives.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Menu items are added and the title is reset to the app name only while the drawer is
		// open.
		if (drawerLayout != null && isDrawerOpen()) {

			inflater.inflate(R.menu.main, menu);
			updateActionBarTitle();

		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toggle takes the home button presses that open and close the drawer; other items go
		// to the default handling.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void updateActionBarTitle() {

		ActionBar actionBar = getActionBarCompat();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(getString(R.string.app_name));

	}

	private ActionBar getActionBarCompat() {
		// Throws ClassCastException unless the host activity is an ActionBarActivity.
		return ((ActionBarActivity)getActivity()).getSupportActionBar();
	}

	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position, int groupPosition, int childPosition, Context context);

	    public void onNavigationDrawerClosed();
	    public void onNavigationDrawerCloseSlide(View navDrawer, float slideOffset);

	    public void onNavigationDrawerOpenSlide(View navDrawer, float slideOffset);    
	    public void onExpandableGroupExpanded(int groupPosition, ExpandableListView listView);
	    /**
	     * A drawer row was tapped; HomeExpandableAdapter forwards it through ExpandableItemClickListener.
	     */
	    public void onExpandableListClicked(View view, ExpandableListView listView, int groupPosition, int childPosition);
	}
}
