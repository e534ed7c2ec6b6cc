/*
 * Holds the icon and title views of one ObserveListAdapter row, plus a reference to that adapter.
 */
package com.velterex.globalweather;

import android.widget.ImageView;
import android.widget.TextView;

class ObserveListHolder {

	final ObserveListAdapter adapter;
	
	ObserveListHolder(final ObserveListAdapter adapter) {
		
		this.adapter = adapter;
	}
	ImageView icon;
	TextView title;
}
