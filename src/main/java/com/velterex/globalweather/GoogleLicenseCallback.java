package com.velterex.globalweather;

import android.util.Log;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;

/**
 * UI changes are posted to license.handler and are not done inside these callbacks.
 */
class GoogleLicenseCallback implements LicenseCheckerCallback {

	final GoogleLicense license;
	GoogleLicenseCallback(GoogleLicense l) {
		super();
		this.license = l;
	}
	
	@Override
    public void allow(int policyReason) {
        if (license.activity.isFinishing()) {
            // Don't update UI if Activity is finishing.
            return;
        }
        // Should allow user access.
        license.handler.post(license.new AllowRunnable());
    }

    @Override
    public void dontAllow(int policyReason) {
        if (license.activity.isFinishing()) {
            // Don't update UI if Activity is finishing.
            return;
        }
        boolean retry;
        // If the reason received from the policy is RETRY, the user
        // is given a chance to retry.
        if (policyReason == Policy.RETRY) {
            retry = true;
        } else {
            retry = false;
        }
        license.handler.post(license.new DontAllowRunnable(retry));
    }

    @Override
    public void applicationError(int errorCode) {
        if (license.activity.isFinishing()) {
            // Don't update UI if Activity is finishing.
            return;
        }
        // The license checker library was set up or called wrongly.
        String result = String.format(license.activity.getString(R.string.application_error), errorCode);
        Log.e("applicationError", result);
        //Do not allow user to continue
        license.activity.finish();
    }
}
