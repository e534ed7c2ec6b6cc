/*
 * Collapse listener for the drawer fragment's expandable list. It takes no action, so collapsing a
 * group leaves all state unchanged.
 */
package com.velterex.globalweather;

import android.widget.ExpandableListView;

class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
	@Override
	public void onGroupCollapse(int groupPosition) {
		
		// Leave everything as is
	}

	final NavigationDrawerFragment fragment;
	
	GroupCollapseListener(final NavigationDrawerFragment fragment) {
		
		this.fragment = fragment;
	}
}
