/*
 * Fetches current weather, a daily forecast and an hourly forecast as XML over HTTP for one
 * location described by an APISetting, on a background thread, and flattens each reply into maps
 * with string keys. run() first seeds a map with location fields picked by whichever location flag
 * is set, then fetches and parses current conditions. Unless isTerminate is set by then, it calls
 * getForcastDay and getForcastHour in turn and packs every list into one Bundle. Results reach the
 * caller only through mHandler: what 1 carries the bundle under "tStatus", and what 0 reports a
 * network failure. Each request is tried up to three times, one second apart.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A Java Thread can be started only once, so each refresh needs a new instance built with the
 * current APISetting.
 */
public class DataReceiveNParse extends Thread {
	/**
	 * Read only after the current-weather parse finishes; once set by then, both forecast requests
	 * and the success message are skipped.
	 */
	public boolean isTerminate = false;
	
	/**
	 * Current-conditions values keyed by short names such as temp_value or wea_icon; run()
	 * recreates it on every call.
	 */
	Map<String, Object> weatherData;
	/**
	 * Wraps the current-conditions map and becomes element 0 of the result list.
	 */
	ArrayList<Map<String, Object>> weatherEntries;
	
	public static final Object dayLock = new Object(), hourLock = new Object();
	
	/**
	 * Must be assigned before start(), because run() sends on it in both the success path and the
	 * network-error path.
	 */
	public Handler mHandler;
	
	public String idx = null;
	private String cityName = null;
	public String countryCode = null;
	/**
	 * Supplies the query parameters and the isCustomLocation, isCurrentLocation and isApiLocation
	 * flags that choose which location keys are stored.
	 */
	public APISetting api;
	
	/**
	 * The three request URLs are built once in the constructor, so later edits to api fields do
	 * not change what is requested.
	 */
	private String currentWeatherUrl = null;
	private String dailyForecastUrl = null;
	private String hourlyForecastUrl = null;
	/**
	 * Every request path is appended straight to this prefix, so it must keep its trailing slash.
	 */
	private String baseUrl = "http://api.openweathermap.org/data/2.5/";
	/**
	 * Copied when the field is initialised, before the constructor body runs; the daily URL's cnt
	 * and the size of the daily array both come from it.
	 */
	public int forecastDay = MyFunc.forecastDay;// setting
	
	/**
	 * Sent as the APPID parameter and replaced by **** before a URL is logged.
	 */
	private String apiKey = "YOUR_OPENWEATHERMAP_API_KEY";
	private Bundle resultBundle = null;
	public Context context;
	
	/**
	 * Joins api fields into query strings; Java string concatenation turns a null field into the
	 * text null, e.g. api.lat "37.5" gives "&lat=37.5" but a null lat gives "&lat=null".
	 */
	public DataReceiveNParse(Context _context, APISetting _api){
		context = _context;
		api = _api;
		currentWeatherUrl = baseUrl+"weather?" + "&APPID=" + apiKey + "&lat=" + api.lat + "&lon=" + api.lon + "&mode=" + api.mode + "&units=" + api.units + "&lang=" + api.lang;
		// cnt asks the service for exactly as many days as getForcastDay has slots to fill.
		dailyForecastUrl = baseUrl+"forecast/daily?" + "&APPID=" + apiKey + "&lat=" + api.lat + "&lon=" + api.lon + "&mode=" + api.mode + "&units=" + api.units + "&lang=" + api.lang + "&cnt=" + forecastDay;
		hourlyForecastUrl = baseUrl+"forecast?" + "&APPID=" + apiKey + "&lat=" + api.lat + "&lon=" + api.lon + "&mode=" + api.mode + "&units=" + api.units + "&lang=" + api.lang;
	}
	
	@Override
	public void run() {
		super.run();
		
		// the API key is masked so it does not end up in the log
		Log.e("api", currentWeatherUrl.replace(apiKey, "****"));
		
		// Fresh containers each run, so nothing carries over from an earlier fetch.
		weatherEntries = new ArrayList<Map<String, Object>>();
		weatherData = new HashMap<String, Object>();
		
		// Fetch time in epoch milliseconds, stored as a string like every other value.
		weatherData.put("lstTime", String.valueOf(System.currentTimeMillis()));//last time detect
		
		InputStream in = null;
		
		// Only filled for an API location with a view; when present it becomes an extra element in
		// the result list.
		ArrayList<Map<String, Object>> jahoo_View = null;
		
		// The flags are tested in this order and only the first true one applies; names missing
		// here may be filled later from the response.
		if(api.isCustomLocation){
			if(api.city != null)
				weatherData.put("city", api.city);
			if(api.country != null)
				weatherData.put("country", api.country);
			if(api.lat != null)
				weatherData.put("lat", api.lat);
			if(api.lon != null)
				weatherData.put("lon", api.lon);
			if(api.countryCode != null)
				weatherData.put("countryCode", api.countryCode);
			
		}else if(api.isCurrentLocation){
			// Current location stores only coordinates; city and country always come from the
			// response.
			if(api.lat != null)
				weatherData.put("lat", api.lat);
			if(api.lon != null)
				weatherData.put("lon", api.lon);
		}else if(api.isApiLocation){
			// API locations use keys prefixed with API_, except country, so they stay apart from
			// the response-derived city and woeid keys.
			if(api.idx != null)
				weatherData.put("API_idx", api.idx);
			if(api.city != null)
				weatherData.put("API_city", api.city);
			if(api.country != null)
				weatherData.put("country", api.country);
			if(api.lat != null)
				weatherData.put("API_lat", api.lat);
			if(api.lon != null)
				weatherData.put("API_lon", api.lon);
			if(api.woeid != null)
				weatherData.put("API_woeid", api.woeid);
			if(api.timeZoneId != null)
				weatherData.put("API_timeZoneId", api.timeZoneId);
			if(api.view != null){
				jahoo_View = new ArrayList<Map<String, Object>>();
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("API_view", api.view);
				jahoo_View.add(data);
			}
		}else{
			// Any other location keeps its stored time zone and state_city_id as well.
			if(api.city != null)
				weatherData.put("city", api.city);
			if(api.country != null)
				weatherData.put("country", api.country);
			if(api.countryCode != null)
				weatherData.put("countryCode", api.countryCode);
			if(api.lat != null)
				weatherData.put("lat", api.lat);
			if(api.lon != null)
				weatherData.put("lon", api.lon);
			if(api.timeZoneId != null)
				weatherData.put("timeZoneId", api.timeZoneId);
			if(api.stateCityId != null)
				weatherData.put("state_city_id", api.stateCityId);
		}
		
		// One Message serves both outcomes; its what field tells the receiver which.
		Message msg = new Message();
		HttpURLConnection connection = null;
		try {
			URL url = new URL(currentWeatherUrl);
			
			// tries counts failed statuses: the first and second failures sleep one second each,
			// the third throws, so at most three requests and two seconds of waiting.
			int tries = 0;
			while(true){
				connection = (HttpURLConnection) url.openConnection();
				// Any code below 400, including redirects, is taken as success and its body
				// parsed.
				if(connection.getResponseCode() < 400){
					in = connection.getInputStream();
					break;
				}else{
					connection.getErrorStream();
					connection.disconnect();
					// An error status is asked again twice, then taken as a network error.
					if(++tries == 3) throw new IOException("error status");
					sleep(1000);
				}
			}
			
			// Parses the response body as UTF-8 with a pull parser, walking one event at a time.
			XmlPullParser myParser = XmlPullParserFactory.newInstance().newPullParser();
			myParser.setInput(in, "utf-8");
			int event = myParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// The response's city name is stored for a custom location only when the user
					// gave none, and always for the current location; an empty name becomes "N/A".
					if("city".equals(myParser.getName())){// city, woeid
						if(api.isCustomLocation && api.city == null){
							if(!myParser.getAttributeValue(null, "name").equals("") && myParser.getAttributeValue(null, "name") != null)
								weatherData.put("city", myParser.getAttributeValue(null, "name"));
							else weatherData.put("city", "N/A");
						}
						if(api.isCurrentLocation){
							if(!myParser.getAttributeValue(null, "name").equals("") && myParser.getAttributeValue(null, "name") != null)
								weatherData.put("city", myParser.getAttributeValue(null, "name"));
							else weatherData.put("city", "N/A");
						}
						if(!myParser.getAttributeValue(null, "id").equals("") || myParser.getAttributeValue(null, "id") == null)
							weatherData.put("woeid", myParser.getAttributeValue(null, "id"));
					}
					// nextText() reads the element's text and moves the parser to its end tag; for
					// a custom location the same value also fills countryCode when none was given.
					if("country".equals(myParser.getName())){// country code
						if(api.isCustomLocation  && api.country == null){
							String tempCountry = myParser.nextText();
							if(!tempCountry.equals("") && tempCountry != null){
								weatherData.put("country", tempCountry);
								if(api.countryCode == null)
									weatherData.put("countryCode", tempCountry);
							}else{
								weatherData.put("country", "N/A");
								if(api.countryCode == null)
									weatherData.put("countryCode", "N/A");
							}
						}
						if(api.isCurrentLocation){
							String tempCountry = myParser.nextText();
							if(!tempCountry.equals("") && tempCountry != null)
								weatherData.put("country", tempCountry);
							else weatherData.put("country", "N/A");
						}
					}
					// Sunrise and sunset are kept as the raw attribute strings, unparsed.
					if("sun".equals(myParser.getName())){// rise, set
						weatherData.put("sun_rise", myParser.getAttributeValue(null, "rise"));
						weatherData.put("sun_set", myParser.getAttributeValue(null, "set"));
					}
					if("temperature".equals(myParser.getName())){//value, min, max, unit
						weatherData.put("temp_value", myParser.getAttributeValue(null, "value"));
						weatherData.put("temp_min", myParser.getAttributeValue(null, "min"));
						weatherData.put("temp_max", myParser.getAttributeValue(null, "max"));
						weatherData.put("temp_unit", myParser.getAttributeValue(null, "unit"));
					}
					if("humidity".equals(myParser.getName())){
						weatherData.put("humi_value", myParser.getAttributeValue(null, "value"));
						weatherData.put("humi_unit", myParser.getAttributeValue(null, "unit"));
					}
					if("pressure".equals(myParser.getName())){
						weatherData.put("pres_value", myParser.getAttributeValue(null, "value"));
						weatherData.put("pres_unit", myParser.getAttributeValue(null, "unit"));
					}
					// speed and direction are separate elements, so at most one of these branches
					// matches a given tag.
					if("speed".equals(myParser.getName())){
						weatherData.put("speed_value", myParser.getAttributeValue(null, "value"));
						weatherData.put("speed_name", myParser.getAttributeValue(null, "name"));
					}else if("direction".equals(myParser.getName())){
						weatherData.put("dire_value", myParser.getAttributeValue(null, "value"));
						weatherData.put("dire_code", myParser.getAttributeValue(null, "code"));
						weatherData.put("dire_name", myParser.getAttributeValue(null, "name"));
					}
					if("clouds".equals(myParser.getName())){//, name, value
						weatherData.put("cloud_value", myParser.getAttributeValue(null, "value"));
						weatherData.put("cloud_name", myParser.getAttributeValue(null, "name"));
					}
					if("precipitation".equals(myParser.getName())){
						weatherData.put("prec_value", myParser.getAttributeValue(null, "value"));
						weatherData.put("prec_unit", myParser.getAttributeValue(null, "unit"));
						weatherData.put("prec_mode", myParser.getAttributeValue(null, "mode"));
					}
					// wea_num, wea_value and wea_icon are the same keys the forecast maps use, so
					// readers can treat current and forecast entries alike.
					if("weather".equals(myParser.getName())){//number, value, icon
						weatherData.put("wea_num", myParser.getAttributeValue(null, "number"));
						weatherData.put("wea_value", myParser.getAttributeValue(null, "value"));
						weatherData.put("wea_icon", myParser.getAttributeValue(null, "icon"));
					}
					if("lastupdate".equals(myParser.getName())){//value
						weatherData.put("wea_lstValue", myParser.getAttributeValue(null, "value"));
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				
				weatherEntries.add(weatherData);
				
				// Advances to the next event; END_DOCUMENT ends the loop.
				event = myParser.next();
			}

		} catch (XmlPullParserException e) {
			// A malformed document is only logged; run() still fetches the forecasts and sends
			// what 1 with whatever fields were read.
			Log.e("msg", "xml parser error");
		} catch (IOException | InterruptedException e) {
			// Network failure or interrupted sleep: report what 0 and return without fetching
			// forecasts.
			msg.what = 0;// network error
			mHandler.sendMessage(msg);
			Log.e("msg", "Network error, try latter");
			e.printStackTrace();
			return;
		} finally {
			// Runs on the early return too, releasing the last connection opened.
			connection.disconnect();
		}
		
		// Skipping here means no message at all is sent for this run.
		if(isTerminate == false){
			// Order matters to the receiver: [current, daily, hourly], or [current, view, daily,
			// hourly] when an API location has a view, so forecast indices shift by one; a
			// forecast element is null if its request failed.
			ArrayList resultArrayArrayStatus = new ArrayList();// store current + forecast
			resultArrayArrayStatus.add(weatherEntries);// add current status
			if(api.isApiLocation){
				if(jahoo_View != null)
					resultArrayArrayStatus.add(jahoo_View);
				
				resultArrayArrayStatus.add(getForcastDay());// daily forecast
				resultArrayArrayStatus.add(getForcastHour());// hourly forecast
			}else{
				resultArrayArrayStatus.add(getForcastDay());// daily forecast
				resultArrayArrayStatus.add(getForcastHour());// hourly forecast
			}
			resultBundle = new Bundle();
			resultBundle.putParcelableArrayList("tStatus", resultArrayArrayStatus);
			
			msg.what = 1;// send result to main thread
			msg.setData(resultBundle);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Returns element 0 as a location map followed by forecastDay day maps in document order; an
	 * empty list if the XML fails to parse, null on network failure.
	 */
	public ArrayList<Map<String, Object>> getForcastDay()
	{
		
		ArrayList<Map<String, Object>> weatherForecastDay = new ArrayList<Map<String,Object>>();
		
		Map<String, Object> targetLocation = new HashMap<String, Object>();
		// One map per requested day; they are created only after the connection succeeds.
		HashMap<String, Object>[] targetForecastDay = (HashMap<String, Object>[]) new HashMap[forecastDay];
		
		targetLocation.put("lstTime", String.valueOf(System.currentTimeMillis()));//last time detect
		
		InputStream in = null;
		HttpURLConnection connection = null;
		
		try {
			URL url = new URL(dailyForecastUrl);
			
			int tries = 0;
			while(true){
				connection = (HttpURLConnection) url.openConnection();
				if(connection.getResponseCode() < 400){// connection standard
					in = connection.getInputStream();
					break;
				} else {
					connection.getErrorStream();
					connection.disconnect();
					// An error status is asked again twice, then taken as a network error.
					if(++tries == 3) throw new IOException("error status");
					sleep(1000);
				}
			}
			
			XmlPullParser myParser = XmlPullParserFactory.newInstance().newPullParser();
			myParser.setInput(in, "utf-8");
			int event = myParser.getEventType();
			
			// Index of the day being filled; every </time> end tag moves on to the next slot.
			int curIdx = 0;
			
			for(int i=0; i<forecastDay; i++)
				targetForecastDay[i] = new HashMap<String, Object>();
			
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// Location data is stored once, apart from the per-day maps.
					if ("location".equals(myParser.getName())) {
						//geobaseid, geobase, altitude
						targetLocation.put("loc_geobaseid", myParser.getAttributeValue(null, "geobaseid"));
						targetLocation.put("loc_geobase", myParser.getAttributeValue(null, "geobase"));
						targetLocation.put("loc_altitude", myParser.getAttributeValue(null, "altitude"));
					}
					// Each time element opens one forecast day; its day attribute is the date.
					if ("time".equals(myParser.getName())) {
						//day
						targetForecastDay[curIdx].put("day_date", myParser.getAttributeValue(null, "day"));
					}
					if ("symbol".equals(myParser.getName())) {
						//number, name, var
						targetForecastDay[curIdx].put("wea_num", myParser.getAttributeValue(null, "number"));
						targetForecastDay[curIdx].put("wea_value", myParser.getAttributeValue(null, "name"));
						targetForecastDay[curIdx].put("wea_icon", myParser.getAttributeValue(null, "var"));
					}
					if ("precipitation".equals(myParser.getName())) {
						//value, type
						targetForecastDay[curIdx].put("prec_value", myParser.getAttributeValue(null, "value"));
						targetForecastDay[curIdx].put("prec_mode", myParser.getAttributeValue(null, "type"));
					}
					if ("windDirection".equals(myParser.getName())) {
						//deg, code, name
						targetForecastDay[curIdx].put("dire_value", myParser.getAttributeValue(null, "deg"));
						targetForecastDay[curIdx].put("dire_code", myParser.getAttributeValue(null, "code"));
						targetForecastDay[curIdx].put("dire_name", myParser.getAttributeValue(null, "name"));
					}
					if ("windSpeed".equals(myParser.getName())) {
						//mps, name
						targetForecastDay[curIdx].put("speed_name", myParser.getAttributeValue(null, "name"));
						targetForecastDay[curIdx].put("speed_value", myParser.getAttributeValue(null, "mps"));
					}
					// The daytime reading fills temp_value so the key matches current conditions;
					// morning, evening and night get their own keys.
					if ("temperature".equals(myParser.getName())) {
						//day, min, max, night, eve, morn
						targetForecastDay[curIdx].put("temp_value", myParser.getAttributeValue(null, "day"));
						targetForecastDay[curIdx].put("temp_min", myParser.getAttributeValue(null, "min"));
						targetForecastDay[curIdx].put("temp_max", myParser.getAttributeValue(null, "max"));
						targetForecastDay[curIdx].put("temp_morn", myParser.getAttributeValue(null, "morn"));
						targetForecastDay[curIdx].put("temp_eve", myParser.getAttributeValue(null, "eve"));
						targetForecastDay[curIdx].put("temp_night", myParser.getAttributeValue(null, "night"));
					}
					if ("pressure".equals(myParser.getName())) {
						//value, unit
						targetForecastDay[curIdx].put("pres_value", myParser.getAttributeValue(null, "value"));
						targetForecastDay[curIdx].put("pres_unit", myParser.getAttributeValue(null, "unit"));
					}
					if ("humidity".equals(myParser.getName())) {
						//value, unit
						targetForecastDay[curIdx].put("humi_value", myParser.getAttributeValue(null, "value"));
						targetForecastDay[curIdx].put("humi_unit", myParser.getAttributeValue(null, "unit"));
					}
					// Here the value attribute is the cloud description and all is the amount,
					// mapped so cloud_name and cloud_value mean the same as in current conditions.
					if ("clouds".equals(myParser.getName())) {
						//value, all, unit
						targetForecastDay[curIdx].put("cloud_name", myParser.getAttributeValue(null, "value"));
						targetForecastDay[curIdx].put("cloud_value", myParser.getAttributeValue(null, "all"));
						targetForecastDay[curIdx].put("cloud_unit", myParser.getAttributeValue(null, "unit"));
					}
					break;
				case XmlPullParser.END_TAG:
					if ("time".equals(myParser.getName())) {
						curIdx++;
					}
					break;
				default:
					break;
				}
				
				// Stops once every slot is filled, ignoring the rest of the document; with
				// forecastDay 7 the seventh </time> makes curIdx 7 and the loop exits before slot
				// 7 is touched.
				if(curIdx == forecastDay) break;
				
				event = myParser.next();
			}
			
			// daily forecast
			weatherForecastDay.add(targetLocation);
			// Days the response did not include stay as empty maps, so the list length is always
			// forecastDay plus one.
			for(int i=0; i<forecastDay; i++){
				weatherForecastDay.add(targetForecastDay[i]);
			}
			
			return weatherForecastDay;
			
		} catch (XmlPullParserException e) {
			Log.e("msg", "xml parser error");
			// The adds happen only after the loop, so this list is still empty when parsing fails.
			return weatherForecastDay;
		} catch (IOException | InterruptedException e) {
			Log.e("msg", "Network error, try latter");
			e.printStackTrace();
		} finally {
			connection.disconnect();
		}
		
		// Reached only after a network error or an interrupted sleep.
		return null;
	}
	
	/**
	 * Same layout as getForcastDay, but slots are 3-hour-style time sections sized by
	 * MyFunc.time_section, read at call time; the hourly URL sends no cnt, so this count alone
	 * limits how many are kept.
	 */
	public ArrayList<Map<String, Object>> getForcastHour()
	{
		int time_section = MyFunc.time_section;
		ArrayList<Map<String, Object>> weatherForecastDay = new ArrayList<Map<String,Object>>();
		
		Map<String, Object> targetLocation = new HashMap<String, Object>();
		HashMap<String, Object>[] targetForecastHour = (HashMap<String, Object>[]) new HashMap[time_section];
		
		targetLocation.put("lstTime", String.valueOf(System.currentTimeMillis()));//last time detect
		
		InputStream in = null;
		HttpURLConnection connection = null;
		
		try {
			URL url = new URL(hourlyForecastUrl);
			
			int tries = 0;
			while(true){
				connection = (HttpURLConnection) url.openConnection();
				if(connection.getResponseCode() < 400){
					in = connection.getInputStream();
					break;
				} else {
					connection.getErrorStream();
					connection.disconnect();
					// An error status is asked again twice, then taken as a network error.
					if(++tries == 3) throw new IOException("error status");
					sleep(1000);
				}
			}
			
			XmlPullParser myParser = XmlPullParserFactory.newInstance().newPullParser();
			myParser.setInput(in, "utf-8");
			int event = myParser.getEventType();
			
			int curIdx = 0;
			
			for(int i=0; i<time_section; i++)
				targetForecastHour[i] = new HashMap<String, Object>();
			
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// Each time element opens one section; from and to bound its period as the raw
					// attribute strings.
					if ("time".equals(myParser.getName())) {
						//from, to
						targetForecastHour[curIdx].put("time_from", myParser.getAttributeValue(null, "from"));
						targetForecastHour[curIdx].put("time_to", myParser.getAttributeValue(null, "to"));
					}
					if ("symbol".equals(myParser.getName())) {
						//number, name, var
						targetForecastHour[curIdx].put("wea_num", myParser.getAttributeValue(null, "number"));
						targetForecastHour[curIdx].put("wea_value", myParser.getAttributeValue(null, "name"));
						targetForecastHour[curIdx].put("wea_icon", myParser.getAttributeValue(null, "var"));
					}
					if ("precipitation".equals(myParser.getName())) {
						//value, unit, type
						targetForecastHour[curIdx].put("prec_value", myParser.getAttributeValue(null, "value"));
						targetForecastHour[curIdx].put("prec_unit", myParser.getAttributeValue(null, "unit"));
						targetForecastHour[curIdx].put("prec_mode", myParser.getAttributeValue(null, "type"));
					}
					if ("windDirection".equals(myParser.getName())) {
						//deg, code, name
						targetForecastHour[curIdx].put("dire_value", myParser.getAttributeValue(null, "deg"));
						targetForecastHour[curIdx].put("dire_code", myParser.getAttributeValue(null, "code"));
						targetForecastHour[curIdx].put("dire_name", myParser.getAttributeValue(null, "name"));
					}
					if ("windSpeed".equals(myParser.getName())) {
						//mps, name
						targetForecastHour[curIdx].put("speed_name", myParser.getAttributeValue(null, "name"));
						targetForecastHour[curIdx].put("speed_value", myParser.getAttributeValue(null, "mps"));
					}
					if ("temperature".equals(myParser.getName())) {
						//value, min, max, unit
						targetForecastHour[curIdx].put("temp_value", myParser.getAttributeValue(null, "value"));
						targetForecastHour[curIdx].put("temp_min", myParser.getAttributeValue(null, "min"));
						targetForecastHour[curIdx].put("temp_max", myParser.getAttributeValue(null, "max"));
						targetForecastHour[curIdx].put("temp_unit", myParser.getAttributeValue(null, "unit"));
					}
					if ("pressure".equals(myParser.getName())) {
						//unit, value
						targetForecastHour[curIdx].put("pres_value", myParser.getAttributeValue(null, "value"));
						targetForecastHour[curIdx].put("pres_unit", myParser.getAttributeValue(null, "unit"));
					}
					if ("humidity".equals(myParser.getName())) {
						//value, unit
						targetForecastHour[curIdx].put("humi_value", myParser.getAttributeValue(null, "value"));
						targetForecastHour[curIdx].put("humi_unit", myParser.getAttributeValue(null, "unit"));
					}
					if ("clouds".equals(myParser.getName())) {
						//value, all, unit
						targetForecastHour[curIdx].put("cloud_name", myParser.getAttributeValue(null, "value"));
						targetForecastHour[curIdx].put("cloud_value", myParser.getAttributeValue(null, "all"));
						targetForecastHour[curIdx].put("cloud_unit", myParser.getAttributeValue(null, "unit"));
					}
					break;
				case XmlPullParser.END_TAG:
					if ("time".equals(myParser.getName())) {
						curIdx++;
					}
					break;
				default:
					break;
				}
				
				// Ends the walk once time_section sections are complete.
				if(curIdx == time_section) break;
				
				event = myParser.next();
			}
			
			// hourly forecast
			weatherForecastDay.add(targetLocation);
			// Sections the response did not include stay as empty maps.
			for(int i=0; i<time_section; i++){
				weatherForecastDay.add(targetForecastHour[i]);
			}
			
			return weatherForecastDay;
			
		} catch (XmlPullParserException e) {
			Log.e("msg", "xml parser error");
			// Parse failure returns the still-empty list.
			return weatherForecastDay;
		} catch (IOException | InterruptedException e) {
			Log.e("msg", "Network error, try latter");
			e.printStackTrace();
		} finally {
			connection.disconnect();
		}
		
		// Reached only after a network error or an interrupted sleep.
		return null;
	}
}
