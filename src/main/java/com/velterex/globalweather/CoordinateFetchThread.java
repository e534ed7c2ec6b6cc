/*
 * For each state row returned by slt_openwForState, queries the weather API by state name and
 * country code in XML form, reads the lat and lon attributes of the coord element, and writes them
 * back to that state's row. Requests are spaced by a one-second sleep. Any exception in one row is
 * printed and the loop moves on to the next row. The cursor and the database are closed only after
 * every row has been tried.
 */
package com.velterex.globalweather;

import android.database.Cursor;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class CoordinateFetchThread extends Thread{
	final XmlParser parser;
	
	CoordinateFetchThread(XmlParser parser) {
		super();
		this.parser=parser;
	}

	/**
	 * Turns a coordinate string into a numeric SQL literal: null becomes the word null, and "
	 * 51.50 " parses to 51.5 and is written as "51.5". Text that is not a number, NaN or infinity
	 * throws NumberFormatException, which run's catch absorbs, so no update is made for that row.
	 */
	private static String sqlNumber(String value){
		if(value==null){
			return "null";
		}
		double d=Double.parseDouble(value.trim());
		if(Double.isNaN(d)||Double.isInfinite(d)){
			throw new NumberFormatException(value);
		}
		return Double.toString(d);
	}

	public void run(){
		SQL_SYS sqlSys = new SQL_SYS(parser.context);
		Cursor curr=sqlSys.slt_openwForState();
		curr.moveToFirst();
		for(int i=0;i<curr.getCount();i++){
			parser.city = curr.getString(curr.getColumnIndex("state_en"));
			parser.countryCode = curr.getString(curr.getColumnIndex("countryCode"));
			parser.openw_API = "http://api.openweathermap.org/data/2.5/weather?q="
					+ parser.city + "," + parser.countryCode+"&mode=xml&units=metric";				
			Log.e("url",parser.openw_API);
	        try { 			  
	        	sleep(1000);
	        	URL url=new URL(parser.openw_API);
	        	URLConnection conn=url.openConnection();
	        	InputStream inputStream=conn.getInputStream();
				XmlPullParser xpp=XmlPullParserFactory.newInstance().newPullParser();
				xpp.setInput(inputStream,"utf-8");
				int eventType=xpp.getEventType();
				String lat=null;
				String lon=null;
				while(eventType!=XmlPullParser.END_DOCUMENT){
					switch(eventType){
					case XmlPullParser.START_TAG:
						if("city".equals(xpp.getName())){
							// Reads the city element's second attribute by position; the value is
							// only logged.
							xpp.getAttributeValue(1);
							Log.e("city", xpp.getAttributeValue(1));
						}else if("coord".equals(xpp.getName())){
							// If the response has no coord element, lat and lon stay null and the
							// update sets both columns to SQL NULL.
							lat=xpp.getAttributeValue(null,"lat");
							lon=xpp.getAttributeValue(null, "lon");
							if(lat!=null){
								Log.e("lat", lat);
								Log.e("lot", lon);
							}else{
								Log.e("lat", "");
								Log.e("lot", "");
							}
						}else if("country".equals(xpp.getName())){
							Log.e("country", xpp.nextText());
						}
						break;
					}
					eventType=xpp.next();
				}
				// The state name goes through XmlParser.replaceCite before it is quoted, and the
				// country code is matched in lower case.
				String strSql = "update state set lat="+sqlNumber(lat)+",lon="+sqlNumber(lon)+" where state_en='"+XmlParser.replaceCite(parser.city)+"' and countryCode=LOWER('"+parser.countryCode+"');";
				Log.e("SQL",strSql);
				sqlSys.exec(strSql);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        Log.e("msg","--------------------------");
			curr.moveToNext();
		}
		curr.close();
		sqlSys.close();
		Log.e("msg","done!!");
	}
}
