/*
 * Fetches a location as JSON from the first URL in the background and turns it into a
 * JsonLocation. On the UI thread, saveLocation reduces that location to a country code, a country
 * and a place label. It then hands these to the GpsOnClickListener with the forecast, hourly and
 * daily lists and the date string given to the constructor. It saves through the OpenWeatherMap
 * path when neither a country nor a place is known, and otherwise through the OpenStreetMap path.
 * After saving it calls listener.show.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

class LocationFetchTask extends AsyncTask<String, Void, JsonLocation> {

	/**
	 * The three lists and dateTime are not read here and only pass through to the listener's save
	 * methods.
	 */
	private ArrayList<Map<String, Object>> forecastList;
	private ArrayList<Map<String, Object>> hourlyList;
	private ArrayList<Map<String, Object>> dailyList;
	private String dateTime;
	private String country,countryCode,place;

	@Override
	protected JsonLocation doInBackground(String... url) {
		return fetchLocation(url);
	}

	@Override
	protected void onPostExecute(JsonLocation loc) {
		saveLocation(loc);

	}

	public LocationFetchTask(GpsOnClickListener listener,Context contextt,
			ArrayList<Map<String, Object>> forecastList,
			ArrayList<Map<String, Object>> hourlyList,
			ArrayList<Map<String, Object>> dailyList,
			String dateTime) {
		this.listener = listener;
		this.forecastList = forecastList;
		this.hourlyList = hourlyList;
		this.dailyList = dailyList;
		this.dateTime = dateTime;

	}

	@Override
	protected void onPreExecute() {

	}

	protected JsonLocation fetchLocation(String... url) {
		String response;
		JsonLocation city = new JsonLocation();

		JsonHttpClient jlocation = new JsonHttpClient();
		// Only url[0] is used, and any further URLs are ignored.
		response = jlocation.getJsonData(url[0]);

		if (response != null) {
			// No response, or a parse failure, returns the empty JsonLocation made above rather
			// than null, so saveLocation still runs for it and saves the lists without a place.
			try {
				city = JsonMapParser.getLocation(response);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return city;
	}

	protected void saveLocation(JsonLocation loc) {
		super.onPostExecute(loc);
		// fetchLocation never gives null; a location that names nothing is saved without a place.
		if (loc != null) {
			// A null or empty code becomes "N/A"; otherwise it is stored in lower case, so "DE" is
			// saved as "de".
			if (loc.getCountryCode() == null)
				countryCode = "N/A";
			else {
				if (loc.getCountryCode().equals(""))
					countryCode = "N/A";
				else
					countryCode = loc.getCountryCode().toLowerCase();
			}

			if (loc.getCountry() == null)
				country = "N/A";
			else {
				if (loc.getCountry().equals(""))
					country = "N/A";
				else
					country = loc.getCountry();
			}
			// Each later matching check overwrites place, so the last test that matches wins. With
			// city A, county B and state C set: the single fields give C, then B, then A. Then "B,
			// C", and finally "A, B", which is kept because no suburb or state district is set.
			// With a suburb set, the suburb is paired with the city, the state district or the
			// state.
			place = "N/A";
			if (loc.getState() != null)
				place = loc.getState();
			if (loc.getCounty() != null)
				place = loc.getCounty();
			if (loc.getTown() != null)
				place = loc.getTown();
			if (loc.getCity() != null)
				place = loc.getCity();
			if (loc.getCity_district() != null)
				place = loc.getCity_district();
			if (loc.getCounty() != null && loc.getState() != null)
				place = loc.getCounty() + ", " + loc.getState();
			if (loc.getTown() != null && loc.getState() != null)
				place = loc.getTown() + ", " + loc.getState();
			if (loc.getCity_district() != null && loc.getCounty() != null)
				place = loc.getCity_district() + ", " + loc.getCounty();
			if (loc.getCity() != null && loc.getCounty() != null)
				place = loc.getCity() + ", " + loc.getCounty();
			if (loc.getState_district() != null && loc.getState() != null)
				place = loc.getState_district() + ", " + loc.getState();
			if (loc.getCounty() != null && loc.getState_district() != null)
				place = loc.getCounty() + ", " + loc.getState_district();
			if (loc.getSuburb() != null && loc.getState() != null)
				place = loc.getSuburb() + ", " + loc.getState();
			if (loc.getSuburb() != null && loc.getCity() != null)
				place = loc.getSuburb() + ", " + loc.getCity();
			if (loc.getSuburb() != null && loc.getState_district() != null)
				place = loc.getSuburb() + ", " + loc.getState_district();

			// A known country with no place, or a place with no country, still takes the
			// OpenStreetMap path, and the missing value is saved as "N/A".
			if (country.equals("N/A") && place.equals("N/A")) {
				listener.saveData_OpenWeatherMap(forecastList, hourlyList, dailyList, dateTime);
			} else {
				listener.saveData_OpenStreetMap(countryCode, country, place, forecastList, hourlyList, dailyList, dateTime);
			}
			// show runs after either save, so the view is refreshed whichever path was taken.
			listener.show(listener.apiSetting);
		}
	}
	final GpsOnClickListener listener;
}
