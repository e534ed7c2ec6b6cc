package com.velterex.globalweather;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Host activity contract. onAttach rejects any activity that doesn't implement it.
 */
public interface NavigationDrawerFragment$NavigationDrawerCallbacks {
	/**
	 * context is the host activity itself, as selectItem passes it.
	 */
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
