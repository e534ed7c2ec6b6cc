/*
 * On each broadcast it receives, updates the calendar in the fragment's temperature view, asks for
 * a new layout and schedules the timer service again 60000 ms, or one minute, ahead.
 */
package com.velterex.globalweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimeTickReceiver extends BroadcastReceiver {
    final TemperFragment fragment;

    TimeTickReceiver(TemperFragment temperFragment) {
        fragment = temperFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Either step is skipped while its target is null, so a broadcast that arrives before
        // setup does nothing.
        if (fragment.temperView != null) {
            fragment.temperView.updateCalendar();
            fragment.temperView.requestLayout();
        }
        if (fragment.timerService != null) {
            fragment.timerService.schedule(60000L);
        }
    }
}
