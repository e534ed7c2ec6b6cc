/*
 * On each alarm it reads the update frequency in hours, arms the next alarm, checks the network,
 * and makes one RefThread per saved-city row. Once the server time arrives, a separate thread
 * starts those RefThreads one at a time. It waits for each until isTerminate is set or a minute
 * passes. Each RefThread only starts a DataReceiveNParse with its handler, so the fetch itself
 * runs on the parser's thread.
 */
package com.velterex.globalweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Receiver for the background auto-update alarm. It sets the next alarm first, then, with a network
 * (on Wi-Fi unless pref_update_wifi is off), fetches the server time and refreshes every saved city
 * in turn through DataReceiveNParse and AutoUpdateHandler, with no UI.
 */
public class callAutoUpdateFreqAlarm extends BroadcastReceiver implements Async_ServerTime.AsyncServerTime {

	/** Fetches one saved city; AutoUpdateHandler stores the answer and ends the thread. */
	public class RefThread extends Thread {

		public volatile boolean isTerminate;
		final callAutoUpdateFreqAlarm owner = callAutoUpdateFreqAlarm.this;
		private final APISetting setting;
		// Made on the main thread, so the answer is stored there.
		private final Handler handler = new AutoUpdateHandler(this);

		RefThread(APISetting setting) {
			this.setting = setting;
		}

		@Override
		public void run() {
			// isTerminate is read only once here. Setting it later does not stop a parser that has
			// already started.
			if (!isTerminate) {
				DataReceiveNParse dataParser = new DataReceiveNParse(context, setting);
				dataParser.mHandler = handler;
				dataParser.isTerminate = false;
				dataParser.start();
			}
		}
	}

	Context context;
	/**
	 * The runner sets refThread to the city thread in progress and sets refreshing to true with
	 * the first start. Nothing here resets either.
	 */
	RefThread refThread = null;
	boolean refreshing = false;
	/**
	 * Filled in onReceive and walked by the runner thread after the server time arrives.
	 */
	private final ArrayList<RefThread> cityThreads = new ArrayList<RefThread>();

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// Read as hours: 0.5 puts the next alarm 30 minutes ahead. A value of 0 or less stops the
		// updates without arming another alarm.
		float freq = Float.parseFloat(PrefSystem.getUpdateFreq(context));
		if (freq <= 0) {
			return;
		}
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MINUTE, (int) (60 * freq));
		// The next alarm is armed before the network check, so a skipped refresh still keeps the
		// chain going.
		setActivity.sendNotification(context, callAutoUpdateFreqAlarm.class, MyFunc.NOTI_REQUEST_CODE_UPDATE_FREQ, next.getTimeInMillis());

		// pref_update_wifi defaults to true, so without a saved choice only a Wi-Fi connection
		// leads to a refresh.
		boolean wifiOnly = context.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE).getBoolean("pref_update_wifi", true);
		if (!MyFunc.isNetworkAvailable(context) || (wifiOnly && !MyFunc.getNetWorkConnType(context).equals("WIFI"))) {
			return;
		}
		Cursor cursor = SQL_REC.getSignleton(context).sltMyWeaCount();
		while (cursor.moveToNext()) {
			// Each row becomes a metric, English, XML request that carries the row's index, name,
			// coordinates, woeid and time zone.
			APISetting setting = new APISetting();
			setting.lang = "en";
			setting.mode = "xml";
			setting.units = "metric";
			setting.isApiLocation = true;
			setting.idx = cursor.getString(cursor.getColumnIndex("idx"));
			setting.city = cursor.getString(cursor.getColumnIndex("city"));
			setting.lat = cursor.getString(cursor.getColumnIndex("lat"));
			setting.lon = cursor.getString(cursor.getColumnIndex("lon"));
			setting.woeid = cursor.getString(cursor.getColumnIndex("woeid"));
			setting.timeZoneId = cursor.getString(cursor.getColumnIndex("time_zone"));
			cityThreads.add(new RefThread(setting));
		}
		// The cursor and database are closed before any city thread runs. The settings hold the
		// strings already read.
		cursor.close();
		SQL_REC.getSignleton(context).closeDB();
		// With no saved cities, no server time is fetched and nothing else runs.
		if (!cityThreads.isEmpty()) {
			new Async_ServerTime(context, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/** Runs the cities' threads one after another, each until its answer is handled or a minute passes. */
	@Override
	public void onAsyncTimeReceived(String sTime) {
		// The waiting happens on a new thread so the callback returns at once. Each city gets at
		// most MyFunc.oneMins before the next one starts, even if no answer came.
		new Thread() {
			@Override
			public void run() {
				for (RefThread thread : cityThreads) {
					refThread = thread;
					refreshing = true;
					thread.start();
					long end = System.currentTimeMillis() + MyFunc.oneMins;
					// The loop polls every 100 ms, and a thread whose isTerminate is set ends the
					// wait early.
					while (!thread.isTerminate && System.currentTimeMillis() < end) {
						SystemClock.sleep(100);
					}
				}
			}
		}.start();
	}
}
