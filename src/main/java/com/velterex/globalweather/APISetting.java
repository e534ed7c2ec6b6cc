/*
 * Plain holder with public fields and no behaviour: a caller fills it and hands it to the code
 * that fetches weather. GpsOnClickListener.procCity is one such caller, passing it to the
 * DataReceiveNParse constructor.
 */
package com.velterex.globalweather;

import android.view.View;

/**
 * What one weather request asks for and what it carries along to the stored result: the place,
 * the request's mode, units and language, and which kind of search made it.
 */
public class APISetting {
	public String idx;
	public String city;
	public String country;
	public String countryCode;
	public String lang;
	public String mode;
	public String units;
	public String timeZoneId;
	/**
	 * lat and lon are kept as strings. GpsOnClickListener adds them straight into the
	 * reverse-geocoding query and passes them to the database inserts and lookups.
	 */
	public String lat;
	public String lon;
	public String woeid;
	/** "city_" or "state_" plus the row id in the system database, or "net_" plus the online id. */
	public String stateCityId;
	/** Refresh of a saved city: the result carries its idx and grid cell. */
	public boolean isApiLocation;
	/** Search by coordinates only: the name comes from the weather answer. */
	public boolean isCurrentLocation;
	/** A place named by the user; the weather answer fills only what is missing. */
	public boolean isCustomLocation;
	/** The grid cell being refreshed. */
	public View view;
}
