/*
 * Sets the listener's prepared adapter on the grid of page refrPagePos, running through the
 * listener's handler; it does nothing if the fragment has no page views.
 */
package com.velterex.globalweather;

import android.widget.GridView;

class GridRefreshRunnable implements Runnable{
	final ContinentPageChangeListener listener;

	GridRefreshRunnable(ContinentPageChangeListener listener){
		this.listener=listener;
	}

	public void run() {
		if (listener.fragment.pageViews == null
				|| listener.fragment.pageViews.length == 0) {
			return;
		}
		GridView gridView = (GridView) listener.fragment.pageViews[listener.fragment.refrPagePos]
				.findViewById(R.id.pageViewGridView);
		gridView.invalidateViews();
		gridView.setAdapter(listener.adapter);

	}

}
