package com.velterex.globalweather;

import android.view.View;

class ExpandableItemClickListener implements View.OnClickListener {

	/**
	 * Requires the adapter and two integers to keep track of the
	 * location of what started the click.
	 * 
	 * @param homeAdapter
	 * @param i1
	 * @param i2
	 */
	ExpandableItemClickListener(HomeExpandableAdapter homeAdapter, int i1, int i2) {
		super();
		adapter = homeAdapter;
		groupPosition = i1;
		childPosition = i2;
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
