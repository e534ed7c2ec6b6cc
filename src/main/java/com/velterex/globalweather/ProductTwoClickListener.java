/*
 * Preference click handler that passes the product_2_url string to MyFunc.startBrowser with the
 * PrefsFragement's context. It returns true so the click counts as handled.
 */
package com.velterex.globalweather;

import android.preference.Preference;

/**
 * Opens the store page of the maker's app that R.string.product_2_url names.
 */
class ProductTwoClickListener implements Preference.OnPreferenceClickListener {
	final PrefsFragement fragment;

	ProductTwoClickListener(PrefsFragement fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		MyFunc.startBrowser(fragment.context, fragment.context.getString(R.string.product_2_url));
		return true;
	}
}
