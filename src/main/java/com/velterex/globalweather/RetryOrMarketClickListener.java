package com.velterex.globalweather;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

class RetryOrMarketClickListener implements DialogInterface.OnClickListener {

	/**
	 * Constructor
	 * 
	 * @param mainActivity
	 *            The activity owning the dialog.
	 * @param ifRetry
	 *            If retry, set to true. If leaving, set to false.
	 */
	RetryOrMarketClickListener(MainActivity mainActivity, boolean ifRetry) {
		activity = mainActivity;
		mRetry = ifRetry;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.content.DialogInterface.OnClickListener#onClick(android.content
	 * .DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Retry reruns the license check when one exists and keeps the activity open.
		if (mRetry) {
			if (activity.license != null) {
				activity.license.doCheck();
			}
			Log.e("mRetry", "mRetry");
		} else {
			// Leaving opens this package's market page and finishes the activity, so Back from the
			// store does not return to it.
			Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://market.android.com/details?id=" + activity.getPackageName()));
			activity.startActivity(marketIntent);
			activity.finish();
		}
	}

	boolean mRetry;
	final MainActivity activity;
}
