/*
 * Key listener for the back key: it dismisses the activity's feedback popup when that popup is
 * showing, and it consumes every key event it receives.
 */
package com.velterex.globalweather;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	final MyFragmentActivity activity;

	BackKeyListener(MyFragmentActivity myFragmentActivity) {
		activity = myFragmentActivity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if (activity.feedbackPopup != null && activity.feedbackPopup.isShowing()) {
				activity.feedbackPopup.dismiss();
			}
		}
		return true;
	}
}
