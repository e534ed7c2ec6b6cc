/*
 * Acts only on ACTION_SCREEN_ON and ignores every other action. It rebuilds the grid data for the
 * page at refrPagePos through changeListItem, then tells that page's grid adapter to redraw.
 */
package com.velterex.globalweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * When the screen comes back on, the clocks of the shown continent page are set again from the
 * server time, since minute ticks may have been missed while it was off.
 */
class ScreenOnReceiver extends BroadcastReceiver {
	final ContinentFragment fragment;

	ScreenOnReceiver(ContinentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Nothing happens until the fragment's receiver holds grid data and pages exist, so the
		// indexing below has something to read.
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && fragment.receiver != null
				&& fragment.receiver.gridData != null && fragment.pageViews != null && fragment.pageViews.length > 0) {
			fragment.changeListItem(fragment.receiver.gridData, fragment.contiCodes[fragment.refrPagePos]);
			GridView grid = (GridView) fragment.pageViews[fragment.refrPagePos].findViewById(R.id.pageViewGridView);
			// A grid without an adapter yet has nothing to redraw.
			if (grid.getAdapter() != null)
				((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
		}
	}
}
