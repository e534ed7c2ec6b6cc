/*
 * Wraps the Play licensing library for one activity. The constructor builds a checker with a
 * strict policy and a callback, doCheck starts a check on its own thread, and onDestroy releases
 * the checker, so it must be called when the activity ends. The activity must implement
 * GoogleLicenseCallbacks, because both runnables cast it to that interface.
 */
package com.velterex.globalweather;

import android.app.Activity;
import android.os.Handler;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;

/**
 * Google Play licence check of the cover screen. The check runs on LicenseCheckThread; its result
 * comes back through GoogleLicenseCallback, which posts AllowRunnable or DontAllowRunnable to
 * handler, so the activity is told on the UI thread.
 */
public class GoogleLicense {

	public interface GoogleLicenseCallbacks {
		void onLicenseAllowed();
		/**
		 * retry is passed through unchanged from the DontAllowRunnable that carries it.
		 */
		void onLicenseDontAllowed(boolean retry);
	}

	/** The app's licensing public key, as the Play console gives it; none is set in this build. */
	private static final String BASE64_PUBLIC_KEY = "";

	final Activity activity;
	/**
	 * Created with the looper of the thread that builds this object, so the runnables run there.
	 * Constructing it on the UI thread keeps the callbacks on the UI thread.
	 */
	final Handler handler = new Handler();
	final LicenseChecker licenseChecker;
	final LicenseCheckerCallback licenseCallback;

	GoogleLicense(Activity activity) {
		this.activity = activity;
		licenseChecker = new LicenseChecker(activity, new StrictPolicy(), BASE64_PUBLIC_KEY);
		licenseCallback = new GoogleLicenseCallback(this);
	}

	void doCheck() {
		new LicenseCheckThread(this).start();
	}

	void onDestroy() {
		// Must run before the activity goes away, so that the checker releases what it holds.
		licenseChecker.onDestroy();
	}

	class AllowRunnable implements Runnable {
		@Override
		public void run() {
			((GoogleLicenseCallbacks) activity).onLicenseAllowed();
		}
	}

	class DontAllowRunnable implements Runnable {
		private final boolean retry;

		DontAllowRunnable(boolean retry) {
			this.retry = retry;
		}

		@Override
		public void run() {
			((GoogleLicenseCallbacks) activity).onLicenseDontAllowed(retry);
		}
	}
}
