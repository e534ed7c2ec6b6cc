/*
 * Cancel listener for the USGS loading dialog: it clears the task's running flag, closes its
 * progress dialog, cancels the AsyncTask with interruption and notifies any set callbacks.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;

class UsgsWorldCancelListener implements DialogInterface.OnCancelListener {

	final Async_USGS_world usgsWorld;
	
	UsgsWorldCancelListener(Async_USGS_world asyncUsgsWorld) {
		usgsWorld = asyncUsgsWorld;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		//Cancel the asynchronous task for loading the USGS data
    	usgsWorld.running = false;
    	usgsWorld.progressDialog.dismiss();
    	usgsWorld.cancel(true);
    	if(usgsWorld.callbacks != null) {
    		usgsWorld.callbacks.onAsyncUSGSWorldCanceled();            		
    	}
	}

}
