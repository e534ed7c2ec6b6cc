/*
 * Preference click handler that passes the product_1_url string to MyFunc.startBrowser with the
 * PrefsFragement's context. It returns true so the click counts as handled.
 */
package com.velterex.globalweather;

import android.preference.Preference;

/**
 * Opens the store page of the maker's app that R.string.product_1_url names.
 */
class ProductOneClickListener implements Preference.OnPreferenceClickListener {
	final PrefsFragement fragment;

	ProductOneClickListener(PrefsFragement fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		MyFunc.startBrowser(fragment.context, fragment.context.getString(R.string.product_1_url));
		return true;
	}
}
