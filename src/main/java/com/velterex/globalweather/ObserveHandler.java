/*
 * Handles message 1, whose bundle list rst holds the loaded apps as its first element. It stores
 * that list on the activity, shows it as the full list or the searched list, and then hides the
 * progress layout if one exists.
 */
package com.velterex.globalweather;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

class ObserveHandler extends Handler {
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			Bundle bundle = msg.getData();
			ArrayList rst = bundle.getParcelableArrayList("rst");
			this.observeActivity.apps = (ArrayList<Map<String, Object>>) rst.get(0);
			String searchString = this.observeActivity.searchText.toString();
			// With empty search text, a copy is kept in allApps and apps is emptied before
			// AppendFullList runs. Otherwise AppendList is called with the current search.
			if (searchString.length() == 0) {
				this.observeActivity.allApps = new ArrayList<Map<String, Object>>(this.observeActivity.apps);
				this.observeActivity.apps.clear();
				this.observeActivity.AppendFullList();
			} else {
				this.observeActivity.AppendList();
			}
			if (this.observeActivity.progressLayout!=null) {
				this.observeActivity.progressLayout.setVisibility(View.GONE);
			}
		}
	}

	final ObserveActivity observeActivity;
	
	ObserveHandler(final ObserveActivity observeActivity) {
		
		this.observeActivity = observeActivity;
	}
}
