package com.velterex.globalweather;

import android.view.View;

class ExpandableItemClickListener implements View.OnClickListener {

	/**
	 * Requires the adapter and two integers to keep track of the
	 * location of what started the click.
	 * 
	 * @param homeAdapter
	 * @param group
	 * @param child
	 */
	ExpandableItemClickListener(HomeExpandableAdapter homeAdapter, int group, int child) {
		super();
		adapter = homeAdapter;
		groupPosition = group;
		childPosition = child;
	}

	@Override
	public void onClick(View v) {
		// Without callbacks the click is dropped; otherwise the positions fixed at construction
		// are forwarded.
		if (adapter.callbacks != null)
			adapter.callbacks.onExpandableListClicked(v, adapter.listView, groupPosition, childPosition);
	}
	final HomeExpandableAdapter adapter;
	private final int groupPosition;
	private final int childPosition;
	
}
