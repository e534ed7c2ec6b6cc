/*
 * When the service connects, it is stored on the fragment. If the fragment's calendar and
 * serverTime are both present, the calendar is set from serverTime and the first tick is armed for
 * the seconds left in that minute. When the service disconnects, the stored service is cleared.
 */
package com.velterex.globalweather;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.text.SimpleDateFormat;

/**
 * Keeps the bound timer service on the fragment and schedules its first tick from the seconds of
 * fragment.dateString.
 */
class TemperTimerServiceConnection implements ServiceConnection {
    final TemperFragment fragment;

    TemperTimerServiceConnection(TemperFragment temperFragment) {
        fragment = temperFragment;
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The cast matches the TimerBinder that TimerService.onBind returns.
        fragment.timerService = ((TimerService.TimerBinder) ibinder).getService();
        // The non-short-circuit | evaluates all three checks. Any null skips scheduling, though
        // the service stays stored.
        if (fragment.timerService == null | fragment.calendar == null | fragment.serverTime == null) {
            return;
        }
        // This overwrites the fragment's calendar with the server time, so anything that reads the
        // calendar afterwards sees that time.
        fragment.calendar.setTime(MyFunc.strToDate(fragment.serverTime));
        SimpleDateFormat simpledateformat = new SimpleDateFormat("ss", MyFunc.CONF_LOCALE);
        // Only the seconds field is read, e.g. 12:30:45 gives 45 and a 15000 ms delay. 0 seconds
        // gives a full 60000 ms.
        int i = Integer.parseInt(simpledateformat.format(fragment.calendar.getTime()));
        // first tick lands on the next full minute
        fragment.timerService.schedule((60 - i) * 1000);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
        // Cleared so TimeTickReceiver stops rescheduling.
        fragment.timerService = null;
    }
}
