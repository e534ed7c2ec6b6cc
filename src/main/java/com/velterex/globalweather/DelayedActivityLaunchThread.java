/*
 * Runs on its own thread: it requests a garbage collection, waits half a second, and then starts
 * the given activity class from the stored ObserveActivity.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.content.Intent;

class DelayedActivityLaunchThread extends Thread {
	@Override
	public void run() {
		System.gc();
		try {
			// An interruption only prints the stack trace, and the activity launch still happens.
			sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this.context, this.targetClass);
		this.activity.startActivity(intent);
	}

	final ObserveActivity activity;
	
	private final Context context;
	private final Class targetClass;
	
	DelayedActivityLaunchThread(ObserveActivity activity, Context context, Class targetClass) {
		
		this.activity = activity;
		this.context = context;
		this.targetClass = targetClass;
	}
}
