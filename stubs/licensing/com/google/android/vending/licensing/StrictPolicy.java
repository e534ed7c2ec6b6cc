/*
 * Stand-in for the Google Play licensing library (LVL), which no registry serves: only the members
 * this app calls. See README, "Stand-ins".
 */
package com.google.android.vending.licensing;

/** A policy that keeps no cached licence: every check goes to the licence server. */
public class StrictPolicy implements Policy {
}
