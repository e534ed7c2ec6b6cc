/*
 * Holds the views of one grid cell, together with the GridAdapter it belongs to, so they are found
 * once and then reused when the cell is rebound.
 */
package com.velterex.globalweather;

import android.widget.ImageView;
import android.widget.TextView;

class GridViewHolder {
	ImageView iconView;
	TextView descView;
	TextView tempView;
	TextView windView;
	TextView pressureView;
	TextView humidityView;
	TextView cityView;
	TextView dateView;
	TextView countryView;
	TextView updateView;
	TextView extraView;
	
	GridViewHolder(GridAdapter gridadapter) {
		adapter = gridadapter;
	}
	
	final GridAdapter adapter;
	
}
