/*
 * On a click, starts MapActivity from the adapter's context, passing the type fixed at
 * construction under the "current_type" key.
 */
package com.velterex.globalweather;

import android.view.View;

class MapOpenClickListener implements View.OnClickListener{
final USGSWorldListAdapter adapter;
private final String currentType;
MapOpenClickListener(USGSWorldListAdapter adapter,String currentType) {
	super();
	this.adapter=adapter;
	this.currentType=currentType;
}
@Override
public void onClick(View v) {
	MyFragmentActivity.startActivity(adapter.context, MapActivity.class, "current_type", currentType);
}
}
