/*
 * Stores a context along with city, country code and API key fields, and starts a
 * CityCoordinateThread built with this object.
 */
package com.velterex.globalweather;

import android.app.Activity;
import android.content.Context;

public class JsonParser extends Activity {
	
	public Context context;
	public String city = null;
	public String countryCode = null;
	public String metaw_API = null;
	private Thread thread = new CityCoordinateThread(this);
	
	public JsonParser(Context context) {
	    this.context = context;
	}

	/**
	 * A Thread can be started only once, so a second call throws IllegalThreadStateException.
	 */
	public void start() {
	    thread.start();
	}

	// Escapes single quotes for use in SQL string literals
	public static String replaceCite(String data) {
		if((data.indexOf("'") >= 0)) {
			data = data.replace("'", "''");
		}
		
	    return data;
	}
}
