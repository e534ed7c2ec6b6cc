package com.velterex.globalweather;

import android.view.View;

public class GlobalFragment$clearOnClickListener implements View.OnClickListener {
	final GlobalFragment fragment;

	public GlobalFragment$clearOnClickListener(GlobalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Only acts in city mode. Setting the text fires the text watcher, which also cancels a
		// pending lookup.
		if (fragment.cityEdit.getVisibility() == View.VISIBLE) {
			fragment.resultList.setAdapter(null);
			fragment.cityEdit.setText("");
		}
	}
}
