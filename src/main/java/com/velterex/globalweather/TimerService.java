/*
 * Hands out its TimerBinder to bound clients, which call schedule on the returned service. Each
 * call cancels the old Timer and makes a new one, so at most one tick is pending, and onDestroy
 * cancels that one. Both methods are synchronized, so a schedule from a tick and one from a client
 * do not interleave.
 */
package com.velterex.globalweather;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Timer;

/**
 * Clock of the world times: each schedule call arms one tick, after which TimeTickTask broadcasts
 * "TIMER_SERVICE_WORLDTIME"; the receivers arm the next one.
 */
public class TimerService extends Service {

	private final IBinder binder = new TimerBinder();
	private Timer timer;

	public class TimerBinder extends Binder {
		TimerService getService() {
			return TimerService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** Replaces any pending tick with one after delay milliseconds. */
	public synchronized void schedule(long delay) {
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(new TimeTickTask(this), delay);
	}

	@Override
	public synchronized void onDestroy() {
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
}
