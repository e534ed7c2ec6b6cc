/*
 * Drives one GPS lookup, from the button tap to a shown continent page. onClick checks that a
 * provider is on, opens a cancelable progress dialog, and starts GpsService and a wait thread.
 * procCity fetches the position's weather on a DataReceiveNParse thread, and the server-time
 * callback then starts reverse geocoding with the fetched lists. The saveData methods store the
 * place, and show replaces the page. context and gps are static and set by btm, so the button
 * always works on the page that called btm last.
 */
package com.velterex.globalweather;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

/**
 * The GPS button: waits for a position (GpsWaitThread, GpsStatusHandler), fetches its weather
 * (DataReceiveNParse, GpsResultHandler) and the server time, names the place by reverse geocoding
 * (LocationFetchTask), saves it and shows its continent.
 */
public class GpsOnClickListener implements View.OnClickListener, Async_ServerTime.AsyncServerTimeCallbacks {

	static Context context;
	static GpsService gps;

	FragmentTransaction transaction;
	DataReceiveNParse dataReceiver;
	/**
	 * False only while a run is under way: onClick clears it and stopThread sets it again.
	 */
	boolean saveIsTerminate = true;
	ProgressDialog progressDialog;
	APISetting apiSetting = new APISetting();
	Handler callbackHandler = new GpsStatusHandler(this);
	final GpsOnClickListener clickListener = this;
	private GpsWaitThread waitThread;

	/** Points the GPS button of the shown page at its context and position source. */
	static void btm(Context ctx, GpsService service) {
		context = ctx;
		gps = service;
	}

	@Override
	public void onClick(View v) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// With neither GPS nor network location enabled no fix can come, so the user is offered
		// the location settings and nothing starts.
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			new AlertDialog.Builder(context)
					.setMessage(R.string.gps_settings_prompt)
					.setPositiveButton(R.string.btn_yes, new LocationSettingsClickListener(this))
					.setNegativeButton(R.string.btn_no, new DialogCancelClickListener(this))
					.show();
			return;
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.show();
		progressDialog.setContentView(R.layout.progress);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new GpsCancelListener(this));
		// Cleared before the position source and wait thread start, so that a stop during start-up
		// is seen.
		saveIsTerminate = false;
		gps.start();
		waitThread = new GpsWaitThread(this);
		waitThread.start();
	}

	/** Fetches the weather of the position in apiSetting. */
	public void procCity(APISetting apiSetting) {
		dataReceiver = new DataReceiveNParse(context, apiSetting);
		dataReceiver.mHandler = new GpsResultHandler(this);
		dataReceiver.start();
	}

	/** With the server time, the place of the position is looked up before it is saved. */
	@Override
	public void onAsyncTimeReceived(ArrayList<Map<String, Object>> current, ArrayList<Map<String, Object>> daily,
			ArrayList<Map<String, Object>> hourly, String serverTime) {
		// The query carries the position held in apiSetting and asks for zoom 18 with address
		// details. The task is handed the fetched lists and the server time along with it.
		String url = "http://nominatim.openstreetmap.org/reverse?format=json&lat=" + apiSetting.lat + "&lon=" + apiSetting.lon
				+ "&zoom=18&addressdetails=1";
		new LocationFetchTask(this, context, current, daily, hourly, serverTime).execute(url);
	}

	/** Saves the position under the name the weather answer gives. */
	public void saveData_OpenWeatherMap(ArrayList<Map<String, Object>> current, ArrayList<Map<String, Object>> daily,
			ArrayList<Map<String, Object>> hourly, String serverTime) {
		SQL_REC rec = SQL_REC.getSignleton(context);
		// The id of the newly inserted row keys the cache and both forecast tables.
		saveForecasts(rec, rec.insertMyWeaFromGeoSearch(context, apiSetting.lat, apiSetting.lon, current, serverTime), current, daily, hourly);
	}

	/** Saves the position under the place name reverse geocoding gave. */
	public void saveData_OpenStreetMap(String countryCode, String country, String place, ArrayList<Map<String, Object>> current,
			ArrayList<Map<String, Object>> daily, ArrayList<Map<String, Object>> hourly, String serverTime) {
		SQL_REC rec = SQL_REC.getSignleton(context);
		saveForecasts(rec, rec.insertMyWeaFromOSM(context, countryCode, country, place, apiSetting.lat, apiSetting.lon, current, serverTime),
				current, daily, hourly);
	}

	private static void saveForecasts(SQL_REC rec, long rowId, ArrayList<Map<String, Object>> current, ArrayList<Map<String, Object>> daily,
			ArrayList<Map<String, Object>> hourly) {
		// The row id is stored as text, so row 12 is keyed as "12".
		rec.insertMyWeaCache(current, String.valueOf(rowId));
		rec.insertMyWeaForecastDay(daily, String.valueOf(rowId));
		rec.insertMyWeaForecastHour(hourly, String.valueOf(rowId));
		rec.closeDB();
	}

	/** Shows the continent of the saved position. */
	public void show(APISetting apiSetting) {
		SQL_REC rec = SQL_REC.getSignleton(context);
		String continentCode = null;
		// Only lat and lon are given, so the saved row is found by position. With no match,
		// continentCode stays null and ContinentFragment receives null.
		Cursor cursor = rec.slt_showToConti(null, null, apiSetting.lat, apiSetting.lon);
		if (cursor.moveToFirst())
			continentCode = cursor.getString(cursor.getColumnIndex("all_contiCode"));
		cursor.close();
		rec.closeDB();
		// The dialog and all threads are stopped before the page changes. The caller must have set
		// transaction before show runs.
		stopProgDialog();
		stopThread();
		// commitAllowingStateLoss lets the replace go through even after the activity state was
		// saved; the change is then not kept if that state is restored.
		transaction.replace(R.id.realtabcontent, ContinentFragment.newInstance(++MyFragmentActivity.page, continentCode))
				.commitAllowingStateLoss();
	}

	/**
	 * Each part is stopped only if it exists and its field is then cleared. A second call
	 * therefore only sets the flag and pauses gps again.
	 */
	public void stopThread() {
		saveIsTerminate = true;
		if (waitThread != null) {
			waitThread.interrupt();
			waitThread = null;
		}
		if (dataReceiver != null) {
			// isTerminate is set before the interrupt, so the thread sees the flag once it wakes.
			dataReceiver.isTerminate = true;
			dataReceiver.interrupt();
			dataReceiver = null;
		}
		if (gps != null)
			gps.onPause();
	}

	public void stopProgDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
