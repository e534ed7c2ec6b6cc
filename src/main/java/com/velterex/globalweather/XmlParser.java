/*
 * Holds a context and public city, country code and API fields, and starts a CoordinateFetchThread
 * given this object; also escapes single quotes for SQL text.
 */
package com.velterex.globalweather;

import android.content.Context;

public class XmlParser
{
	public Context context = null;
	
	public String city = null;
	public String countryCode = null;
	public String openw_API = null;
	
	private Thread worker = null;
	public XmlParser(Context context) {
		this.context = context;
		worker = new CoordinateFetchThread(this);
	}
	
	/**
	 * A Thread starts only once, so a second call throws IllegalThreadStateException.
	 */
	public void start() {
		worker.start();
	}
	
	/**
	 * Doubles each single quote, as SQL requires inside quoted literals: "it's" becomes "it''s".
	 * Text without quotes is returned as is.
	 */
	public static String replaceCite(String str)
	{
		if(str.indexOf("'")>=0)
			str = str.replace("'", "''");
		return str;
	}
}
