/*
 * Opens a fixed developer page in the browser, using the owning ObserveActivity's context, each
 * time the bound view is clicked.
 */
package com.velterex.globalweather;

import android.view.View;

class DeveloperPageClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		MyFunc.startBrowser(this.activity.context, "https://play.google.com/store/apps/developer?id=example-developer");
	}

	final ObserveActivity activity;
	DeveloperPageClickListener(ObserveActivity activity) {
		
		this.activity = activity;
	}
	
}
