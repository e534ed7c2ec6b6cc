package com.velterex.globalweather;

import android.widget.ExpandableListView;

/**
 * Keeps at most one group of the drawer list expanded. It reports each newly expanded group to the
 * fragment's callbacks when they are set.
 */
class ExpandOnlyOneListener implements ExpandableListView.OnGroupExpandListener {

	final NavigationDrawerFragment fragment;

	private final ExpandableListView listView;

	ExpandOnlyOneListener(final NavigationDrawerFragment fragment, final ExpandableListView listView) {
		
		this.fragment = fragment;
		this.listView = listView;
	}

	@Override
	public void onGroupExpand(final int groupPosition) {
		
		// First, collapse the other groups
		for (int i = 0; i < this.fragment.groups.size(); i++)
			if (i != groupPosition)
				this.listView.collapseGroup(i);
		
		// Inform the callback so it stores the new currently expanded group
		if (this.fragment.callbacks != null) 
			this.fragment.callbacks.onExpandableGroupExpanded(groupPosition, this.listView);
	}
}
