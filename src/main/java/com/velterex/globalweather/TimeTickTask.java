/*
 * A TimerTask that sends the "TIMER_SERVICE_WORLDTIME" broadcast through the timer service's
 * context each time the timer runs it.
 */
package com.velterex.globalweather;

import android.content.Intent;

import java.util.TimerTask;

class TimeTickTask extends TimerTask {
    final TimerService service;

    TimeTickTask(TimerService timerservice) {
        service = timerservice;
    }

    @Override
    public void run() {
        service.sendBroadcast(new Intent("TIMER_SERVICE_WORLDTIME"));
    }
}
