/*
 * Stand-in for the Google Play licensing library (LVL), which no registry serves: only the members
 * this app calls. See README, "Stand-ins".
 */
package com.google.android.vending.licensing;

/** Reasons handed to LicenseCheckerCallback. */
public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    /**
     * The real interface also declares allowAccess and processServerResponse.
     */
    int RETRY = 0x0123;
}
