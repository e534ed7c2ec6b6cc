/*
 * Stand-in for the Google Play licensing library (LVL), which no registry serves: only the members
 * this app calls. See README, "Stand-ins".
 */
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Asks the licence server whether this install is licensed. No licence server can be reached from
 * here, so every check is refused as not licensed.
 */
public class LicenseChecker {
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        // Answers at once here; the real checker answers later, asynchronously.
        callback.dontAllow(Policy.NOT_LICENSED);
    }

    public synchronized void onDestroy() {
    }
}
