/*
 * Turns each refresh result for a continent grid into updated cell views, stored rows and a map
 * for the adapter. It reads and writes state shared with its refreshOnClickListener and that
 * listener's fragment: stopped, awaitingResult, refreshedMaps and the fragment's calendar. The
 * refresh thread waits on awaitingResult and counts refreshedMaps. Each accepted result therefore
 * adds one map and then clears awaitingResult. A timeout instead marks the run stopped and posts
 * the listener's stop runnable.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

	/**
	 * Handles the result of one city request. A what of 0 is a timeout; 1 carries parsed weather
	 * data.
	 */
	class ContinentRefreshHandler extends Handler
	{
		/**
		 * All state lives on the listener and its fragment. The handler keeps nothing of its own
		 * between messages.
		 */
		final ContinentFragment$refreshOnClickListener listener;
		
		ContinentRefreshHandler(ContinentFragment$refreshOnClickListener listener)
		{
			this.listener = listener;
		}

		/**
		 * Each path either returns with nothing changed or clears awaitingResult. On the success
		 * path that happens only after the new map has been added to refreshedMaps.
		 */
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Once any path sets listener.stopped, every later message returns at the check below.
			boolean stopped = listener.stopped;
			// Messages that arrive after a stop or a task termination are dropped.
			if(stopped || ((listener.fragment.dataReceiver != null) && (listener.fragment.dataReceiver.isTerminate) || ((listener.fragment.htmlParser != null) && (listener.fragment.htmlParser.isTerminate))))
			{
				return;
			}
			else if(msg.what == 0)
			{
				// On timeout, every cell of the page loses its refreshing color. stopped and
				// awaitingResult release the thread's waits, then the stop runnable is posted.
				Toast.makeText(listener.fragment.context, listener.fragment.context.getString(R.string.noti_timeout), Toast.LENGTH_LONG).show();
				// The page's grid list may not exist yet, so the end color is applied only when it
				// does. The stop runnable is posted either way.
				if(listener.fragment.gridLists[listener.fragment.refrPagePos] != null)
				{
					listener.updatEndColor(listener.fragment.gridLists[listener.fragment.refrPagePos]);
				}
				listener.stopped = true;
				listener.fragment.awaitingResult = false;
				// Posting the stop runnable instead of calling it lets it run after this message
				// has been handled.
				listener.myHandler.post(listener.stop);
			}
			else if(msg.what == 1)
			{
				Bundle bundle = msg.getData();
				// Slots: 0 is the weather list, 1 is maps holding the cell view, 2 is the daily
				// forecast, 3 is the hourly forecast. This order must match the sender.
				ArrayList tStatus = bundle.getParcelableArrayList("tStatus");
				// Each message overwrites the listener's three lists, so they always hold the
				// latest city's data.
				listener.weatherList = (ArrayList) tStatus.get(0);
				ArrayList<Map<String, Object>> mapList = (ArrayList<Map<String, Object>>) tStatus.get(1);
				listener.forecastDayList = (ArrayList) tStatus.get(2);
				listener.forecastHourList = (ArrayList) tStatus.get(3);
				// With a missing or empty list, nothing is updated and awaitingResult is left
				// unchanged.
				if(listener.weatherList != null && mapList != null && listener.weatherList.size() != 0 && mapList.size() != 0)
				{
					// Only the first map of the weather list is used. Its "temp_value",
					// "wea_icon", "speed_name", "wea_num" and "API_" entries fill the cell and the
					// stored map.
					listener.weatherMap = listener.weatherList.get(0);
					// "API_view" is the cell view being refreshed. Its text views are set
					// directly, before the list gets the new map.
					View rowView = (View)mapList.get(0).get("API_view");
					// The cell layout must contain every one of these ids, since each found view
					// is written to below without a null check.
					ImageView iv = (ImageView) rowView.findViewById(R.id.gridImg);
					TextView tempText = (TextView)rowView.findViewById(R.id.gridTemp);
					TextView windText = (TextView)rowView.findViewById(R.id.gridWind);
					TextView timeText = (TextView)rowView.findViewById(R.id.gridTime);
					TextView fullTimeText = (TextView)rowView.findViewById(R.id.gridFullTime);
					LinearLayout ly = (LinearLayout) rowView.findViewById(R.id.grid_item_background);
					// A result with fewer than ten entries, or one arriving after waiting ended or
					// after a stop, is ignored.
					if(listener.weatherMap.size() > 9 && (listener.fragment.awaitingResult) && !listener.stopped)
					{
						if(msg.what == 2)
						{
							Toast.makeText(listener.fragment.context, listener.fragment.getString(R.string.noti_no_internet), Toast.LENGTH_LONG).show();
							listener.fragment.receiver.gridShown = false;
							listener.stopped = true;
							listener.fragment.awaitingResult = false;
							listener.updatEndColor(listener.fragment.gridLists[listener.fragment.refrPagePos]);
							listener.myHandler.post(listener.stop);
						}
						else
						{
							if(msg.what == 1)
							{
								 // The value is parsed as a float and rounded, so "21.6" gives 22.
								 // It is taken as Celsius, and any other unit setting shows
								 // Fahrenheit.
								 int tempValue = Math.round(Float.parseFloat(listener.weatherMap.get("temp_value").toString()));
								 // The unit preference defaults to Celsius when unset. With any
								 // other setting the rounded value is converted and the suffix
								 // becomes the Fahrenheit constant, so the cell text and the
								 // stored gridTemp are both tempValue followed by that suffix.
								 SharedPreferences thesettings = listener.fragment.context.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE);
					             String scale = thesettings.getString("pref_temp_unit", MyFunc.TEMPER_SCALE_CELSIUS);
					             if(!scale.equals(MyFunc.TEMPER_SCALE_CELSIUS)){
					                  tempValue = MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, MyFunc.TEMPER_SCALE_FAHRENHEIT, tempValue);
					                  scale = MyFunc.TEMPER_SCALE_FAHRENHEIT;
					              }               
								  tempText.setText(tempValue + scale);
								  
								  // The icon code is drawn now and is also stored under "gridImg",
								  // from which GridAdapter draws it again on rebind.
								  String str = listener.weatherMap.get("wea_icon").toString();
                                  MyFunc.setWeaImgRes(listener.fragment.context, iv, str);
			            
                                  String v = "";
                                  // An empty speed name shows "N/A". Otherwise a localized name is
                                  // looked up, falling back to the raw value.
                                  if(((String)listener.weatherMap.get("speed_name")).equals("")){
            	                       v = "N/A";              
                                  }else{
                                      // A new SQL_SYS is opened and closed for this one lookup.
                                      // The query's language comes from MyFunc.getPrefLang, while
                                      // the column read is "mean_" plus fragment.prefLang.
                                      SQL_SYS my = new SQL_SYS(listener.fragment.context);
                                      Cursor rec = my.slt_speed_name(MyFunc.getPrefLang(listener.fragment.context), ((String)listener.weatherMap.get("speed_name")).toLowerCase());
                                      v = rec.moveToFirst() ? rec.getString(rec.getColumnIndex("mean_" + listener.fragment.prefLang)) : (String)listener.weatherMap.get("speed_name");
                                      rec.close();
                                      my.close();
                                  }
                                  windText.setText(v);
                                  String serverTime;
                                  String temp2;
                                  long userTimeInMillis;
                                  int timeserver2phone;
                                  String localTime;
                                  
                                 
                                  // timeZoneConvert gets three values: the stored server time, the
                                  // city's zone id from "API_timeZoneId", and the elapsed gap
                                  // computed below.
                                  serverTime = PrefSystem.getServerTime(listener.fragment.context);
								  userTimeInMillis = PrefSystem.getUserTimeInMillis(listener.fragment.context);
                                  // Millisecond gap between now and the stored user time. The cast
                                  // to int wraps any gap beyond Integer.MAX_VALUE (about 24.8
                                  // days).
                                  timeserver2phone = (int)(System.currentTimeMillis() - userTimeInMillis);
                                  temp2 = (String)listener.weatherMap.get("API_timeZoneId");
                                  localTime = MyFunc.timeZoneConvert(serverTime, temp2, timeserver2phone);
                                  // A null conversion leaves the calendar at its earlier value,
                                  // and that earlier value is what gets shown.
                                  if(localTime != null){
                                	  // calendar belongs to the fragment and is shared by every
                                	  // cell, so each result overwrites the previous city's time.
                                	  listener.fragment.calendar.setTime(MyFunc.strToDate(localTime));
                                  }
                               
                                  // The full time and the "HH:mm" value, such as 14:05, come from
                                  // the same calendar instant.
                                  SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", MyFunc.CONF_LOCALE);
                                  String fullTime = sdf3.format(listener.fragment.calendar.getTime());
                                  sdf3 = new SimpleDateFormat("HH:mm", MyFunc.CONF_LOCALE);
                                  temp2 = sdf3.format(listener.fragment.calendar.getTime());
                                  timeText.setText(temp2);     
                                  fullTimeText.setText(fullTime);
                                  // A new map is built for each city. It reaches the grid only
                                  // through refreshedMaps.
                                  Map<String, String> cityMap = new HashMap<String, String>();
                                  // Keys must match the GridAdapter keys. refreshLat, refreshLon
                                  // and refreshWoeid are read back by the refresh thread for the
                                  // next request.
                                  cityMap.put("gridIdx", (String)listener.weatherMap.get("API_idx"));
                                  cityMap.put("gridCity", (String)listener.weatherMap.get("API_city"));
                                  cityMap.put("gridCountry", (String)listener.weatherMap.get("country"));

                                  cityMap.put("refreshLat", (String)listener.weatherMap.get("API_lat"));
                                  cityMap.put("refreshLon", (String)listener.weatherMap.get("API_lon"));
                                  cityMap.put("refreshWoeid", (String)listener.weatherMap.get("API_woeid"));

                                  // This is the same text the cell shows, so the unit suffix
                                  // survives a redraw of the grid.
                                  cityMap.put("gridTemp", tempValue + scale);
                                  SQL_REC my = SQL_REC.getSignleton(listener.fragment.context);
                                  // The cache and server time are updated. Old forecasts are
                                  // cleared before the new ones are inserted, so rows do not pile
                                  // up.
                                  my.updateMyWeaCache(listener.weatherList, (String)listener.weatherMap.get("API_idx"));
                                  my.updateMyWeaServerTime(serverTime, String.valueOf(System.currentTimeMillis()), (String)listener.weatherMap.get("API_idx"));
                                  my.cleanForecastDay((String)listener.weatherMap.get("API_idx"));
                                  my.cleanForecastHour((String)listener.weatherMap.get("API_idx"));
                                  my.insertMyWeaForecastDay(listener.forecastDayList,(String)listener.weatherMap.get("API_idx"));
                                  my.insertMyWeaForecastHour(listener.forecastHourList, (String)listener.weatherMap.get("API_idx"));
                                  // The record database is closed after the inserts and before
                                  // SQL_SYS is opened for the description.
                                  SQL_REC.getSignleton(listener.fragment.context).closeDB();         	    			        
                                  
                                  SQL_SYS my2 = new SQL_SYS(listener.fragment.context);
                                  Cursor rec = my2.slt_wea_num((String)listener.weatherMap.get("wea_num"));
                                  // The weather description stays null when the code has no row.
                                  String weaValue = rec.moveToFirst() ? rec.getString(rec.getColumnIndex("mean_" + listener.fragment.prefLang)) : null;
                                  rec.close();
                                  my2.close();         	    			  
                                  // A null description reaches GridAdapter, whose setText shows it
                                  // as an empty string.
                                  cityMap.put("gridWeaValue", weaValue);
                                  cityMap.put("gridHumi", (String)listener.weatherMap.get("humi_value"));
                                  // v is the wind text already shown in the cell: the localized
                                  // name, the raw value or "N/A".
                                  cityMap.put("gridWind", v);
                                  cityMap.put("gridImg", (String)listener.weatherMap.get("wea_icon"));
                                  // At this point temp2 holds the HH:mm text, no longer the zone
                                  // id it held earlier.
                                  cityMap.put("gridTime", temp2);
                                  cityMap.put("gridTimeZone", (String)listener.weatherMap.get("API_timeZoneId"));
                                  cityMap.put("gridFullTime", fullTime);
          				
                                  // The thread compares the size of refreshedMaps with
                                  // refreshingIdxs to decide when to move on.
                                  listener.refreshedMaps.add(cityMap);
                                  // Fragment.getResources requires the fragment to be attached,
                                  // hence the isAdded check.
                                  if(listener.fragment.isAdded()){
                                	  // Resetting the background ends this cell's refreshing
                                	  // color. The timeout path does the same for the whole page
                                	  // through updatEndColor.
                                	  ly.setBackgroundColor(listener.fragment.getResources().getColor(R.color.settingsDefaultColor));
                                  }
							}
							// Releases the thread's 200 ms wait for this city.
							listener.fragment.awaitingResult = false;
						}
					}
				}
			}
		}

	}
