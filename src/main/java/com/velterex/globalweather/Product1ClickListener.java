/*
 * Preference click handler that passes the product_1_url string to MyFunc.startBrowser with
 * setActivity's context. It returns true so the click counts as handled.
 */
package com.velterex.globalweather;

import android.preference.Preference;

/**
 * Opens the store page of the maker's app that R.string.product_1_url names.
 */
class Product1ClickListener implements Preference.OnPreferenceClickListener {
	final setActivity activity;

	Product1ClickListener(setActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		MyFunc.startBrowser(activity.context, activity.context.getString(R.string.product_1_url));
		return true;
	}
}
