/*
 * When the TimerService binds, stores it in the ContinentFragment and schedules the timer from the
 * "gridFullTime" of the first item on the page being refreshed. The delay runs to the start of the
 * next minute after that timestamp. Unbinding clears the reference.
 */
package com.velterex.globalweather;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class TimerServiceConnection implements ServiceConnection {

	public void onServiceConnected(ComponentName name, IBinder service) {
		fragment.timerService = ((TimerService.TimerBinder) service).getService();

		// Nothing is scheduled if the service, the page lists, the current page or its first item
		// is missing.
		if (fragment.timerService != null && fragment.gridLists != null && fragment.gridLists[fragment.refrPagePos] != null && fragment.gridLists[fragment.refrPagePos].size() != 0) {
			final String lastUpdate = (String) ((Map) fragment.gridLists[fragment.refrPagePos].get(0)).get("gridFullTime");
			if (lastUpdate != null) {
				Date date = MyFunc.strToDate(lastUpdate);
				if (date != null) {
					fragment.calendar.setTime(date);
					// Only the seconds field is used. For example, an update at 12:30:45 gives sec
					// 45 and a timeout of (60 - 45) * 1000 = 15000 ms, while sec 0 waits a full
					// 60000 ms.
					int sec = Integer.parseInt(new SimpleDateFormat("ss", MyFunc.CONF_LOCALE).format(fragment.calendar.getTime()));
					// wait until the start of the next minute
					int timeOut = (60 - sec) * 1000;
					fragment.timerService.schedule(timeOut);
				}
			}
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		// Clearing the reference stops the fragment from calling a service that is no longer
		// bound.
		fragment.timerService = null;
	}
	TimerServiceConnection(ContinentFragment continentfragment) {
		fragment = continentfragment;
	}

	final ContinentFragment fragment;
}
