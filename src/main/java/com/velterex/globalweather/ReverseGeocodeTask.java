/*
 * Drives a long-press lookup from start to end. The background step fetches and parses reverse
 * geocoding JSON, and the result step fills a dialog with country, country code and a place name.
 * The dialog's buttons lead to a weather search or to saving a custom city. A search first checks
 * the local database for an existing bookmark, then runs DataReceiveNParse, whose messages reach
 * WeatherResultHandler. That handler starts Async_ServerTime, whose callback saves the data and
 * posts the exit dialog; progressDialog is shared across these steps and may be replaced by
 * LocationConfirmListener.
 */
package com.velterex.globalweather;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.osmdroid.api.IGeoPoint;

class ReverseGeocodeTask extends AsyncTask<String, Void, JsonLocation> implements Async_ServerTime.AsyncServerTimeCallbacks  {
    /**
     * Cleared by onCancelled; showLocationDialog reads it so that a cancelled task shows no
     * location dialog.
     */
    private volatile boolean running = true;
    final MapFragment mapFragment;
	/**
	 * Coordinates of the pressed point, copied once in the constructor.
	 */
	double latitude, longitude;
	/**
	 * Reference to this task, handed to Async_ServerTime as the receiver of its callback.
	 */
	ReverseGeocodeTask self;
	/**
	 * Request settings filled by LocationConfirmListener and read by searchWeather and
	 * saveWeatherData.
	 */
	APISetting apiSetting = new APISetting();
	ProgressDialog progressDialog;
	
	
	@Override
    protected JsonLocation doInBackground(String... urls) {
		return fetchLocation(urls);
    }
	@Override
	protected void onPostExecute(JsonLocation result) {
		showLocationDialog(result);
	}
	
	public ReverseGeocodeTask(MapFragment theMapFragment, Context context, IGeoPoint point) {
		super();
		mapFragment = theMapFragment;
		latitude = point.getLatitude();
		longitude = point.getLongitude();
		self = this;
		
		// The dialog is shown before execute is called and shown again in onPreExecute; cancelling
		// it cancels this task via TaskCancelListener.
		progressDialog = new ProgressDialog(context);
        progressDialog.show();
		progressDialog.setContentView(R.layout.loading_progress_dialog);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new TaskCancelListener(this));
	}
	
	@Override
    protected void onPreExecute() {
		progressDialog.show();
    }
	
	@Override
	protected void onCancelled() {
		running = false;
    }
	
	/**
	 * Returns null when the client gives no data; on a JSONException it returns the empty
	 * JsonLocation created at the start, which then reaches showLocationDialog unchanged.
	 */
	protected JsonLocation fetchLocation(String... urls) {
		JsonLocation location = new JsonLocation();
		JsonHttpClient jsonClient = new JsonHttpClient();
		
		// Fetch loaded json data
		String json = jsonClient.getJsonData(urls[0]);
		
		// Return null if nothing received
		if (json == null) {
			location = null;
			return location;
		}
		
		try {
			location = JsonMapParser.getLocation(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return location;
	}
	
	protected void showLocationDialog(JsonLocation result) {  
	    super.onPostExecute(result);
		// Return if fragment is not attached
	    if (!mapFragment.isAdded() || result == null) {
	    	progressDialog.dismiss();
	    	return;
	    }
	    
	    final JsonLocation location = result; 
		LayoutInflater factory = LayoutInflater.from(mapFragment.context);
		View view = factory.inflate(R.layout.location_info_dialog, null);  
		final TextView locationDisplayTv = (TextView)view.findViewById(R.id.location_info_displayName);  
		final EditText locationCountryTv = (EditText)view.findViewById(R.id.location_info_country);
		final EditText locationLatLongTv = (EditText)view.findViewById(R.id.location_info_latLong);
		final TextView locationCountryCodeTv = (TextView)view.findViewById(R.id.location_info_countryCode);
		
		// An empty or missing display name hides its view, while a missing country code or country
		// gets the placeholder "N/A", which LocationConfirmListener turns back into null.
		if (location.getDisplay_name() == null) {
			locationDisplayTv.setVisibility(View.GONE);
		} else {
			if (location.getDisplay_name().equals("")) locationDisplayTv.setVisibility(View.GONE);
			else locationDisplayTv.setText(location.getDisplay_name());
			
		}
		if (location.getCountryCode() == null) locationCountryCodeTv.setText("N/A");
		else if (location.getCountryCode().equals("")) locationCountryCodeTv.setText("N/A");
		else locationCountryCodeTv.setText(location.getCountryCode());
		
		if (location.getCountry() == null) locationCountryTv.setText("N/A");
		else if (location.getCountry().equals("")) locationCountryTv.setText("N/A");
		else locationCountryTv.setText(location.getCountry());
		// Each later rule that applies overwrites the place field, so the last match wins; e.g.
		// with only city "A", county "B" and suburb "C", the text ends as "C, A".
		locationLatLongTv.setText("N/A");
		
		if (location.getState() != null) locationLatLongTv.setText(location.getState());
		if (location.getCounty() != null) locationLatLongTv.setText(location.getCounty());
		if (location.getTown() != null) locationLatLongTv.setText(location.getTown());
		if (location.getCity() != null) locationLatLongTv.setText(location.getCity());
		if (location.getCity_district() != null) locationLatLongTv.setText(location.getCity_district());
		
		if (location.getCounty() != null && location.getState() != null) {
			locationLatLongTv.setText(location.getCounty() + ", " + location.getState());
		}
		if (location.getTown() != null && location.getState() != null) {
			locationLatLongTv.setText(location.getTown() + ", " + location.getState());
		}
		if (location.getCity_district() != null && location.getCounty() != null) {
			locationLatLongTv.setText(location.getCity_district() + ", " + location.getCounty());
		}
		if (location.getCity() != null && location.getCounty() != null) {
			locationLatLongTv.setText(location.getCity() + ", " + location.getCounty());
		}
		if (location.getState_district() != null && location.getState() != null) {
			locationLatLongTv.setText(location.getState_district() + ", " + location.getState());
		}
		if (location.getCounty() != null && location.getState_district() != null) {
			locationLatLongTv.setText(location.getCounty() + ", " + location.getState_district());
		}
		if (location.getSuburb() != null && location.getState() != null) {
			locationLatLongTv.setText(location.getSuburb() + ", " + location.getState());
		}
		if (location.getSuburb() != null && location.getCity() != null) {
			locationLatLongTv.setText(location.getSuburb() + ", " + location.getCity());
		}
		if (location.getSuburb() != null && location.getState_district() != null) {
			locationLatLongTv.setText(location.getSuburb() + ", " + location.getState_district());
		}
		
		// Moves the cursor to the end of the prefilled text.
		locationLatLongTv.setSelection(locationLatLongTv.length());
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(mapFragment.context);
		dialog.setTitle(mapFragment.context.getString(R.string.Askfor_location_info));  
		// Not cancelable, so the user must pick one of the three buttons.
		dialog.setCancelable(false);
		dialog.setView(view);
		// The place field is passed as the city for both confirm and save.
		dialog.setPositiveButton(mapFragment.context.getString(R.string.btn_yes), new LocationConfirmListener(this, locationLatLongTv, 
																			locationCountryTv, locationCountryCodeTv));
		dialog.setNeutralButton(mapFragment.context.getString(R.string.btn_save), new SaveLocationPromptListener(this, locationLatLongTv, 
				                                                                        location, locationCountryTv, locationCountryCodeTv));
		dialog.setNegativeButton(mapFragment.context.getString(R.string.btn_no), new LocationDialogCancelListener(this));
		
		AlertDialog locationDialog = dialog.create();
		// Show location dialog
		if (running) {
			progressDialog.dismiss();
			// When both country and place still read "N/A", a not-found toast is shown instead of
			// the dialog.
			if (locationCountryTv.getText().toString().equals("N/A") && locationLatLongTv.getText().toString().equals("N/A")) { 
				Toast.makeText(mapFragment.context, mapFragment.getString(R.string.Location_NotFound), Toast.LENGTH_SHORT).show();
			} else {
				locationDialog.show();
			}
        }
	}
	
	/**
	 * Sends the city fields to the custom-city endpoint through Async_CustomCity; from Honeycomb
	 * on it uses the thread pool, so the task runs in parallel instead of on the serial default
	 * executor.
	 */
	void saveCustomCity(String cityName, String state, String country, String latitude, String longitude, String countryCode, String timeZone) {
		HashMap<String,String> cityParams = new HashMap<String,String>();
		cityParams.put("lang_code", MyFunc.getPrefLang(mapFragment.context));
		cityParams.put("city_name", cityName);
		cityParams.put("state_name", state);
		cityParams.put("country_name", country);
		cityParams.put("lat", latitude);
		cityParams.put("lon", longitude);
	    cityParams.put("countryCode", countryCode);
		cityParams.put("time_zone", timeZone);
		String url = MyFunc.API_CUS.CUSTOM_CITY;
		Async_CustomCity saveCity = new Async_CustomCity(mapFragment.context, cityParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			saveCity.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		else 
		    saveCity.execute(url);
	}
	
	public void searchWeather(APISetting apiSetting){	
		// Looks for a bookmark with the same city, country code and coordinates; a match closes
		// the progress dialog and shows a toast, otherwise the coordinate check decides whether
		// data receiving starts.
		Cursor exsistedCursor = SQL_REC.getSignleton(mapFragment.context).slt_MyWeaByCityNCountry(MyFunc.replaceCite(apiSetting.city), MyFunc.replaceCite(apiSetting.countryCode), apiSetting.lat, apiSetting.lon);
		boolean exsisted = false;
		if(exsistedCursor.moveToFirst()){
			exsisted = true;
		}
		// Cursor and database are closed before any later step, including when no row was found.
		exsistedCursor.close();
		SQL_REC.getSignleton(mapFragment.context).closeDB();
		
		if(exsisted){
			dismissProgress();
			Toast.makeText(mapFragment.context, mapFragment.context.getString(R.string.mWea_City_is_alrdy_bookmarked), Toast.LENGTH_LONG).show();
		}else if((apiSetting.lat != null && apiSetting.lon != null) || (!apiSetting.lat.equals("") && !apiSetting.lon.equals(""))){
			startDataReceive(mapFragment.context, apiSetting);
		}
	}
	
	/**
	 * Created with no looper argument, so it binds to the looper of the thread that creates this
	 * task and receives DataReceiveNParse messages there.
	 */
	public Handler handler = new WeatherResultHandler(this);
	
	public void startDataReceive(Context theContext, APISetting api){
		// A new lookup on the shown map goes through, even after a pause stopped the last one.
		mapFragment.stopped = false;
		// Replaces the fragment's receiver, so WeatherResultHandler checks isTerminate on the
		// newest one.
		mapFragment.dataReceiver = new DataReceiveNParse(theContext, api);
		mapFragment.dataReceiver.mHandler = handler;
		mapFragment.dataReceiver.start();
	}
	
	/**
	 * Posted through handler once weather data is saved, so the exit dialog appears on the
	 * handler's thread.
	 */
	public Runnable showExitDialog = new ExitDialogRunnable(this);
	
	
	@Override
	public void onAsyncTimeReceived(
			ArrayList<Map<String,Object>> cityInfoList, 
			ArrayList<Map<String,Object>> foreDayList, 
			ArrayList<Map<String,Object>> foreHourList, 
			String date) {
		
		// Order matters: the data is stored, the progress dialog is closed, and then the exit
		// dialog is posted.
		saveWeatherData(cityInfoList, foreDayList, foreHourList, date);
		
		dismissProgress();
		
		handler.post(showExitDialog);
	}
	
	public void dismissProgress(){
		if(progressDialog != null)
			progressDialog.dismiss();
	}
	
	
	public void saveWeatherData(ArrayList<Map<String,Object>> cityInfoList, 
			ArrayList<Map<String,Object>> foreDayList, ArrayList<Map<String,Object>> foreHourList, String date){
		
		SQL_REC sqlRec = SQL_REC.getSignleton(mapFragment.context);
		
		// The city row is inserted first, and its returned id, as a string, links the cache, daily
		// and hourly forecast rows.
		long inserted = sqlRec.insertMyWeaFromMapSearch(mapFragment.context, apiSetting.lat, apiSetting.lon, cityInfoList, date);
		sqlRec.insertMyWeaCache(cityInfoList, String.valueOf(inserted));
		sqlRec.insertMyWeaForecastDay(foreDayList, String.valueOf(inserted));
		sqlRec.insertMyWeaForecastHour(foreHourList, String.valueOf(inserted));
		
		// Closes the database after all four inserts.
		SQL_REC.getSignleton(mapFragment.context).closeDB();
	}
}
