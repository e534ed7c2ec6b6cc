/*
 * Holds the flag, arrow and weather image views and the city, country, temperature, humidity and
 * wind text views of one list row, with its owning adapter.
 */
package com.velterex.globalweather;

import android.widget.ImageView;
import android.widget.TextView;

class ListItemViewHolder{
	ImageView flagIcon;
	TextView cityText;
	TextView countryText;
	ImageView arrowIcon;
	ImageView weatherIcon;
	TextView tempText;
	TextView humidityText;
	TextView windText;
	final USGSWorldListAdapter owner;
	ListItemViewHolder(USGSWorldListAdapter owner) {
		super();
		this.owner=owner;
	}
	
}
