/*
 * Cancel listener for GlobalFragment.SearchOnClickListener's dialog that only stops the fragment's
 * worker thread; unlike AddLvCancelListener, it dismisses no progress dialog.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

class SearchCancelListener implements DialogInterface.OnCancelListener {

	final GlobalFragment.SearchOnClickListener listener;
	SearchCancelListener(GlobalFragment.SearchOnClickListener listener) {
		this.listener = listener;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		//stop thread
		listener.fragment.stopThread();
	}

}
