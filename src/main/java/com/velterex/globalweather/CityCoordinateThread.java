/*
 * Looks up coordinates for each row that SQL_SYS.slt_openw returns and writes them back into the
 * city table. Each row's city name and country code are copied into the shared parser fields, and
 * the row's city name is sent to the metaweather location search. The first search hit's
 * "latt_long" is split into latitude and longitude, which an UPDATE on that city and country code
 * stores. A row whose request, parse or update throws is only printed, and the loop goes on to the
 * next row.
 */
package com.velterex.globalweather;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

class CityCoordinateThread extends Thread {

	CityCoordinateThread(JsonParser jsonParser) {
		parser = jsonParser;
	}

	@Override
	public void run() {
		SQL_SYS citySysT = new SQL_SYS(parser.context);
		Cursor citySltC = citySysT.slt_openw();
		citySltC.moveToFirst();

		// The cursor advances only at the bottom of the loop, outside the try, so a failing row
		// still moves to the next one and the loop runs exactly getCount times.
		for (int p1 = 0; p1 < citySltC.getCount(); p1++) {
			parser.city = citySltC.getString(citySltC.getColumnIndex("city_en"));
			parser.countryCode = citySltC.getString(citySltC.getColumnIndex("countryCode"));

			// Uri.encode makes names with spaces or non-ASCII letters safe to put in the query
			// string.
			parser.metaw_API = "http://www.metaweather.com/api/location/search/?query=" + android.net.Uri.encode(parser.city);
			Log.e("url", parser.metaw_API);
			try {
				// The 300 ms pause before every request spaces out the calls to the service.
				Thread.sleep(300);

				DefaultHttpClient httpCrap = new DefaultHttpClient(new BasicHttpParams());
				HttpGet httpGetCrap = new HttpGet(parser.metaw_API);
				String temp = null;
				httpGetCrap.setHeader("Content-type", "application/json");

				InputStream inputStream = null;
				String result = null;

				try {
					HttpResponse response = httpCrap.execute(httpGetCrap);
					HttpEntity entity = response.getEntity();

					inputStream = entity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
					StringBuilder sb = new StringBuilder();

					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}

					// On a failed request result stays null, so the JSONArray step below throws
					// and the outer catch skips this row without writing anything.
					result = sb.toString();
				} catch (Exception e) {
					// a failed request leaves result null
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (Exception squish) {
					}
				}

				temp = result;
				JSONArray jArr = new JSONArray(temp);
				JSONObject obj = jArr.getJSONObject(0);

				String title = obj.getString("title");
				String loc_type = obj.getString("location_type");
				String woeid = obj.getString("woeid");
				String latt_long = obj.getString("latt_long");
				// Only the first hit is used. For example "51.5,-0.12" gives coord[0] "51.5" as
				// latitude and coord[1] "-0.12" as longitude.
				String[] coord = latt_long.split(",");

				Log.e("title", title);
				Log.e("loc_type", loc_type);
				Log.e("woeid", woeid);
				Log.e("lat", coord[0]);
				Log.e("lon", coord[1]);

				Float lati = MyFunc.STRtoFloat(coord[0]);
				Float logi = MyFunc.STRtoFloat(coord[1]);

				// The city and country code are quoted by sqlEscapeString, and the country code is
				// compared after LOWER, so only rows whose stored code is lower case are matched.
				String w_city = "update city set lat=" + lati + ",lon=" + logi + " where city_en="
						+ DatabaseUtils.sqlEscapeString(parser.city) + " and countryCode=" + "LOWER("
						+ DatabaseUtils.sqlEscapeString(parser.countryCode) + ");";
				citySysT.exec(w_city);

			} catch (Exception e) {
				e.printStackTrace();
			}

			citySltC.moveToNext();
		}

		// The cursor and the database helper are closed only after every row has been handled.
		citySltC.close();
		citySysT.close();
	}
	final JsonParser parser;
	
}
