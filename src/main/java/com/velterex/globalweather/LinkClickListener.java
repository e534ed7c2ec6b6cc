/*
 * Click handler bound to one earthquake row. It holds the row's link and starts a view intent
 * through the adapter's context, and the system picks the app that opens it.
 */
package com.velterex.globalweather;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens an earthquake's page in the browser.
 */
class LinkClickListener implements View.OnClickListener {
	final USGSWorldListAdapter adapter;
	private final String url;

	LinkClickListener(USGSWorldListAdapter adapter, String url) {
		this.adapter = adapter;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
