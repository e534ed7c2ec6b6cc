/*
 * Runnable that dismisses GlobalFragment's progress dialog and then calls stopThread, so both
 * steps can be queued as one task.
 */
package com.velterex.globalweather;

class GlobalFragmentStopRunnable implements Runnable {

	final GlobalFragment fragment;
	
	GlobalFragmentStopRunnable(GlobalFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		//stop progress dialog
		fragment.progressDialog.dismiss();
		//stop thread
		fragment.stopThread();
    }
}
