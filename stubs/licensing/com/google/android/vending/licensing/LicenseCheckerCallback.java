/*
 * Stand-in for the Google Play licensing library (LVL), which no registry serves: only the members
 * this app calls. See README, "Stand-ins".
 */
package com.google.android.vending.licensing;

/** Receives the result of a licence check. */
public interface LicenseCheckerCallback {
    void allow(int reason);
    void dontAllow(int reason);
    /**
     * The real interface also defines the error codes passed here.
     */
    void applicationError(int errorCode);
}
