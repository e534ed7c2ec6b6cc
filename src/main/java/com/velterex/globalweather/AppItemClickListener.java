/*
 * Handles taps on the activity's list of apps. It looks up the tapped entry in the activity's apps
 * list and launches that entry's package, unless the package name contains globalweather.
 */
package com.velterex.globalweather;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class AppItemClickListener implements AdapterView.OnItemClickListener {
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> adp, View view, int position, long res) {
		// Positions at or past the current size of the apps list are ignored.
		if (this.activity.apps.size() > position) {
			Map<String, Object> app = this.activity.apps.get(position);
			String pkg = (String) app.get("pkgName");
			int icon = ((Integer) app.get("icon"));
			String title = (String) app.get("title");
			if (!pkg.contains("globalweather")) {
				MyFunc.launchApp(this.activity.context, pkg);
			}
		}
	}

	final ObserveActivity activity;
	
	AppItemClickListener(ObserveActivity activity) {
		
		this.activity = activity;
	}
}
