package com.velterex.globalweather;

import android.view.View;

/**
 * Switches between city-name search and coordinate search, emptying the inputs of the mode being
 * hidden.
 */
public class GlobalFragment$changeOnClickListener implements View.OnClickListener {
	final GlobalFragment fragment;

	public GlobalFragment$changeOnClickListener(GlobalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.cityEdit.getVisibility() == View.VISIBLE) {
			fragment.cityEdit.setVisibility(View.GONE);
			fragment.clearButton.setVisibility(View.GONE);
			fragment.resultList.setAdapter(null);
			// Emptying the text fires onTextChangeListener, which cancels any pending CityThread
			// and clears the results.
			fragment.cityEdit.setText("");
			fragment.latEdit.setVisibility(View.VISIBLE);
			fragment.lonEdit.setVisibility(View.VISIBLE);
			fragment.searchButton.setVisibility(View.VISIBLE);
			fragment.latEdit.requestFocus();
		} else {
			fragment.cityEdit.setVisibility(View.VISIBLE);
			fragment.clearButton.setVisibility(View.VISIBLE);
			fragment.latEdit.setVisibility(View.GONE);
			fragment.lonEdit.setVisibility(View.GONE);
			fragment.searchButton.setVisibility(View.GONE);
			fragment.latEdit.setText("");
			fragment.lonEdit.setText("");
			fragment.cityEdit.requestFocus();
		}
	}
}
