package com.velterex.globalweather;

import android.content.DialogInterface;

class SearchCancelListener2 implements DialogInterface.OnCancelListener {
	final LocationConfirmListener owner;

	SearchCancelListener2(LocationConfirmListener listener) {
		owner = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog)
    {
		// Cancelling the search spinner also calls stopThread on the fragment.
		owner.task.progressDialog.dismiss();
		owner.task.mapFragment.stopThread();
    }
}
