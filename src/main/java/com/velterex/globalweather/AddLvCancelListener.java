/*
 * Cancel listener for the dialog of GlobalFragment.addLvOnItemClickListener: cancelling closes the
 * fragment's progress dialog first, then stops the fragment's worker thread.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

class AddLvCancelListener implements DialogInterface.OnCancelListener {

	final GlobalFragment.addLvOnItemClickListener listener;
	AddLvCancelListener(GlobalFragment.addLvOnItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
        //stop progress dialog
		listener.fragment.progressDialog.dismiss();
		//stop thread
		listener.fragment.stopThread();
	}

}
