/*
 * Listens to the region spinner of the earthquake list. It skips the first callback, which comes
 * from the spinner's initial selection. On later picks it stores the region index and re-queries
 * with the current search text and the current magnitude index, then redraws the list.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Map;

class FirstSpinnerListener implements AdapterView.OnItemSelectedListener {
final USGSWorldFragment fragment;
private final Context context;
// the first callback comes from the initial selection, not from the user
private boolean firstSelection=true;

FirstSpinnerListener(USGSWorldFragment fragment,Context context) {
	super();
	this.fragment=fragment;
	this.context=context;
}
@Override
public void onItemSelected(AdapterView<?> parent, View view,
		int position, long id) {
	if (firstSelection){
		firstSelection=false;
	}else{
		fragment.regionIndex=position;
		ArrayList<Map<String,Object>> list=fragment.queryRecords(fragment.searchText,fragment.regionIndex,fragment.magnitudeIndex);
		fragment.showList(context, fragment.rootView, list);
	}
}	
@Override
public void onNothingSelected(AdapterView<?> parent) {
	
}
}
