/*
 * Stores saved weather locations, their current-conditions cache, day and hour forecasts and a
 * list of earthquake entries in one SQLite file, and reads them back as Cursors. One shared
 * instance opens the file and creates its tables on first use. It also attaches a second database
 * file under the alias SYS, whose country, continent, time-zone and city tables the queries join
 * against. Each saved location is a myWeather row whose idx is written as myWeather_id into the
 * cache and forecast tables. Every write records a content URI for the touched table, and
 * notifyOnce or closeDB later sends one change notification for it.
 */
package com.velterex.globalweather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Opens myweather_db at version 1. Every method goes through the static database handle, so
 * whichever instance ran the constructor last owns it.
 */
public class SQL_REC extends SQLiteOpenHelper
{
	/**
	 * Alias under which the second database is attached; queries prefix its tables with it, as in
	 * SYS.country.
	 */
	public static interface ATTACH
	{
		public static final String ALIAS_SYS = "SYS";
	}
	
	private static String packageName;
	/**
	 * Source of the ContentResolver in notifyOnce; until the constructor has run, notifyOnce does
	 * nothing.
	 */
	private static Context appContext;
	/**
	 * True from the first write after a notification until notifyOnce sends it; while true,
	 * setNotifyUri keeps the table it was first given.
	 */
	private boolean notifyPending = false;
	private Uri notifyUri = null;
	/**
	 * Shared writable handle for every query and write. It is static, so all instances use it, and
	 * exec reopens it when it is null, closed or read-only.
	 */
	private static SQLiteDatabase database;
	/**
	 * Volatile so the unlocked first check in getSignleton sees a fully built instance.
	 */
	private static volatile SQL_REC instance = null;
	/**
	 * Zero-length array used only as the monitor for getSignleton.
	 */
	private static byte[] lock = new byte[0];
 	public static final String DATABASE_RECORD_NAME = "myweather_db";
 	/**
 	 * Absolute path of the globalweather_db file, filled in by the constructor just before it is
 	 * attached as SYS.
 	 */
 	public static String SYS_DB_PATH = null;
 	
	/**
	 * Opening the writable database here makes SQLiteOpenHelper run onCreate when myweather_db
	 * does not exist yet; the SYS file is then attached so the join queries can reach it. The
	 * attach goes through exec, which logs a failure instead of throwing, so a missing SYS file
	 * shows up only later, when a query names a SYS table.
	 */
	public SQL_REC(Context context) 
	{
		super(context.getApplicationContext(), DATABASE_RECORD_NAME, null, 1);
		SQL_REC.database = getWritableDatabase();
		SQL_REC.SYS_DB_PATH = context.getDatabasePath("globalweather_db").getAbsolutePath();
		atachDB(SYS_DB_PATH, ATTACH.ALIAS_SYS);
		SQL_REC.appContext = context;
		SQL_REC.packageName = context.getPackageName();
		this.notifyPending = false;
  	}
 	
	/**
	 * Double-checked locking: the common path reads the volatile field without locking, and only
	 * the first callers contend on lock. The context passed by the first caller is the one the
	 * instance keeps.
	 */
	public static SQL_REC getSignleton(Context context)
	{
		if(instance == null)
		{
			synchronized(lock)
			{
				if(instance ==null)
				{
					instance = new SQL_REC(context);
				}
			}
		}
		return instance;
	}
		
	/**
	 * Runs only when the myweather_db file is first created; IF NOT EXISTS lets each statement
	 * pass when a table is already there.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// Location table: idx is the row id that the other tables store as TEXT in myWeather_id.
		// The insert methods fill state_city_id with city_<idx>, state_<idx> or N/A.
		db.execSQL("CREATE TABLE IF NOT EXISTS myWeather" +
				"(" +
					"idx INTEGER PRIMARY KEY," +
					"city TEXT," +
					"country TEXT," +
					"countryCode TEXT," +
					"lat TEXT," +
					"lon TEXT," +
					"woeid TEXT," +
					"custom_cityName TEXT," +
					"serverTime TEXT," +
					"userTimeInMillis TEXT," +
					"time_zone TEXT," +
					"contiCode TEXT," +
					"state_city_id TEXT" +
				");");
		
 		// One row per hourly time slot per location, written by insertMyWeaForecastHour.
 		db.execSQL("CREATE TABLE IF NOT EXISTS myWeather_forecast_hour" +
 		"(" +
 			"idx INTEGER PRIMARY KEY," +
 			"myWeather_id TEXT," +
 			"lstTime TEXT," +
 			"time_from TEXT," +
 			"time_to TEXT," +
 			"wea_num TEXT," +
 			"wea_value TEXT," +
 			"wea_icon TEXT," +
 			"prec_value TEXT," +
 			"prec_unit TEXT," +
 			"prec_mode TEXT," +
 			"dire_value TEXT," +
 			"dire_code TEXT," +
 			"dire_name TEXT," +
 			"speed_name TEXT," +
 			"speed_value TEXT," +
 			"temp_value TEXT," +
 			"temp_min TEXT," +
 			"temp_max TEXT," +
 			"temp_unit TEXT," +
 			"pres_value TEXT," +
 			"pres_unit TEXT," +
 			"humi_value TEXT," +
 			"humi_unit TEXT," +
 			"cloud_name TEXT," +
 			"cloud_value TEXT," +
 			"cloud_unit TEXT" +
 		");");
 		
 		// The cache, the daily forecast and the earthquakes are written too, so they are made here
 		// as well when no bundled database was copied.
 		db.execSQL("CREATE TABLE IF NOT EXISTS cache_myWeather(idx INTEGER PRIMARY KEY, myWeather_id TEXT, lstTime TEXT, city TEXT, country TEXT, lat TEXT, lon TEXT, sun_rise TEXT, sun_set TEXT, temp_value TEXT, temp_min TEXT, temp_max TEXT, temp_unit TEXT, humi_value TEXT, humi_unit TEXT, pres_value TEXT, pres_unit TEXT, speed_value TEXT, speed_name TEXT, dire_value TEXT, dire_code TEXT, dire_name TEXT, cloud_value TEXT, cloud_name TEXT, prec_value TEXT, prec_unit TEXT, prec_mode TEXT, wea_num TEXT, wea_value TEXT, wea_icon TEXT, wea_lstValue TEXT);");
 		db.execSQL("CREATE TABLE IF NOT EXISTS myWeather_forecast_day(idx INTEGER PRIMARY KEY, myWeather_id TEXT, lstTime TEXT, loc_geobaseid TEXT, loc_geobase TEXT, loc_altitude TEXT, day_date TEXT, wea_num TEXT, wea_value TEXT, wea_icon TEXT, prec_value TEXT, prec_mode TEXT, dire_value TEXT, dire_code TEXT, dire_name TEXT, speed_name TEXT, speed_value TEXT, temp_value TEXT, temp_min TEXT, temp_max TEXT, temp_morn TEXT, temp_eve TEXT, temp_night TEXT, pres_value TEXT, pres_unit TEXT, humi_value TEXT, humi_unit TEXT, cloud_name TEXT, cloud_value TEXT, cloud_unit TEXT);");
 		// Earthquake entries: insert_usgs uses id to skip duplicates and stores the fetch time in
 		// milliseconds as lstTime.
 		db.execSQL("CREATE TABLE IF NOT EXISTS usgs(usgs_uid INTEGER PRIMARY KEY, lstTime TEXT, id TEXT, title TEXT, updated TEXT, link_html TEXT, link_cap TEXT, summary TEXT, geo_point TEXT, geo_elev TEXT, category_age TEXT, category_magni TEXT);");
	}

	
	/**
	 * Empty because the helper is only ever opened at version 1; a schema change needs a higher
	 * version in the constructor and migration code here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	
	/**
	 * Builds a myWeather row from the first map of a map-search result plus the given coordinates,
	 * resolves time zone, state or city id and continent from SYS tables, and returns the rowid
	 * from insert. weatherRS must hold at least one element.
	 */
	public long insertMyWeaFromMapSearch(Context context, String lat, String lon, ArrayList<Map<String, Object>> weatherRS, String serverTime)
	{
		ContentValues values = new ContentValues();
		Map<String, Object> map = weatherRS.get(0);
		
		if(map != null)
		{
			String city = map.get("city").toString();
			String countryCode = map.get("countryCode").toString().trim().toLowerCase();
			String state_city_id = null;
			String myWeatherTimeZone = MyFunc.DEF_TIME_ZONE_ID;
			
			if(city != null)
			{
				values.put("city", city);
			}
			
			SQL_SYS sql_sys = new SQL_SYS(context);
			
			// The time zone lookup falls back from city to state to country; if all three miss,
			// the MyFunc.DEF_TIME_ZONE_ID default set above is kept.
			Cursor cur1 = sql_sys.slt_tzByCityLatLon(city.toLowerCase(), countryCode, lat, lon);
			
			if(cur1.moveToFirst())
			{
				myWeatherTimeZone = cur1.getString(cur1.getColumnIndex("time_zone"));
			}
			else
			{
				Cursor cur2 = sql_sys.slt_tzByStateLatLon(city.toLowerCase(), countryCode, lat, lon);
				
				if(cur2.moveToFirst())
				{
					myWeatherTimeZone = cur2.getString(cur2.getColumnIndex("time_zone"));
				}
				else
				{
					Cursor cur3 = sql_sys.slt_tzByCountryLatLon(countryCode);
					
					if(cur3.moveToFirst())
					{
						myWeatherTimeZone = cur3.getString(cur3.getColumnIndex("time_zone"));
					}
					
					cur3.close();
				}
				
				cur2.close();
			}
			
			cur1.close();
			
			// state_city_id is still null here, so this lookup always runs.
			if(state_city_id == null)
			{
				//if found, will be city_xxx
				Cursor cur_city = sql_sys.slt_city_idGeo(countryCode, city.toLowerCase());
				
				if(cur_city.moveToFirst())
				{
					state_city_id = "city_" + cur_city.getString(cur_city.getColumnIndex("idx"));
					values.put("state_city_id", state_city_id);
				}
				
				cur_city.close();
				
				// The state lookup runs even after a city match, so a state match replaces the
				// city_ value; for example city idx 12 and state idx 3 give state_3.
				Cursor cur_state = sql_sys.slt_state_idGeo(countryCode, city.toLowerCase());
				
				if(cur_state.moveToFirst())
				{
					state_city_id = "state_" + cur_state.getString(cur_state.getColumnIndex("idx"));
					values.put("state_city_id", state_city_id);
				}
				
				cur_state.close();
				
				if(state_city_id == null)
				{
					// N/A marks a location with neither a city nor a state match.
					values.put("state_city_id", "N/A");
				}
			}
			
			sql_sys.close();
			
			if(map.get("country") != null)
			{
				String country = map.get("country").toString().toLowerCase();
				// hk and mo are rewritten to cn in the country column only; countryCode keeps the
				// original code in this method.
				country = (country.equals("hk") | country.equals("mo"))?"cn":country;
				values.put("country", country);
			}
			
			if(countryCode != null)
			{
				values.put("countryCode", countryCode);
				
				SQL_SYS sys_sql = new SQL_SYS(context);
				
				// contiCode is copied from SYS into myWeather so queries such as slt_gridMyWea can
				// group by continent without joining SYS.
				Cursor cur = sys_sql.slt_contiCode(countryCode);
				
				if(cur.moveToFirst())
				{
					values.put("contiCode", cur.getString(cur.getColumnIndex("contiCode")));
				}
				
				cur.close();
				sys_sql.close();
			}
			
			// The map key only gates the write: the stored lat and lon are the method's
			// parameters, not the map values.
			if(map.get("lat") != null)
			{
				values.put("lat",  lat);
			}
			
			if(map.get("lon") != null)
			{
				values.put("lon", lon);
			}
			
			if(map.get("woeid") != null)
			{
				values.put("woeid", (String)map.get("woeid"));
			}
			
			if(serverTime != null)
			{
				values.put("serverTime", serverTime);
			}
			
			// The local clock in milliseconds at save time, paired with serverTime;
			// updateMyWeaServerTime later replaces both.
			values.put("userTimeInMillis", System.currentTimeMillis());
			values.put("time_zone", myWeatherTimeZone);
		}
		
		// The notification is only recorded here and is sent later by notifyOnce.
		long rowID = database.insert("myWeather", null, values);
		
		setNotifyUri("myWeather");
		
		return rowID;
	}
	
	/**
	 * Builds a myWeather row from place fields the caller has already resolved. Any of city,
	 * country or countryCode may be the placeholder N/A and is then taken from the first result
	 * map. city must be non-null, since it is lowercased for the SYS lookups.
	 */
	public long insertMyWeaFromOSM(Context context, String countryCode, String country, String city, String lat, String lon, ArrayList<Map<String, Object>> weatherRS, String serverTime)
	{
		ContentValues values = new ContentValues();
		Map<String, Object> map = weatherRS.get(0);
		
		if(map != null)
		{
			String myWeatherTimeZone = MyFunc.DEF_TIME_ZONE_ID;
			String state_city_id = null;
			
			SQL_SYS sql_sys = new SQL_SYS(context);
			
			// This lookup uses the countryCode parameter as passed, before an N/A code is replaced
			// below.
			Cursor cur_city = sql_sys.slt_city_idGeo(countryCode, city.toLowerCase());
			
			if(cur_city.moveToFirst())
			{
				state_city_id = "city_" + cur_city.getString(cur_city.getColumnIndex("idx"));
				values.put("state_city_id", state_city_id);
			}
			
			cur_city.close();
			
			Cursor cur_state = sql_sys.slt_state_idGeo(countryCode, city.toLowerCase());
			
			if(cur_state.moveToFirst())
			{
				state_city_id = "state_" + cur_state.getString(cur_state.getColumnIndex("idx"));
				values.put("state_city_id", state_city_id);
			}
			
			cur_state.close();
			
			if(state_city_id == null)
			{
				values.put("state_city_id", "N/A");
			}
			
			if(city != null)
			{
				// For city N/A the map's city wins, and N/A is stored only when the map has none.
				if(city.equals("N/A"))
				{
					if(map.get("city") != null)
					{
						values.put("city", map.get("city").toString());
					}
					else
					{
						values.put("city", city);
					}
				}
				else
				{
					values.put("city", city);
				}
			}
			
			if(country != null)
			{
				// A country of N/A with no country in the map leaves the column unset rather than
				// storing N/A.
				if(country.equals("N/A"))
				{
					if(map.get("country") != null)
					{
						country = map.get("country").toString();
						values.put("country", country);
					}
				}
				else
				{
					values.put("country", country);
				}
			}
			
			if(countryCode != null)
			{
				// The code is derived from the map's country value, trimmed and lowercased, with
				// hk and mo becoming cn. If the map has no country, N/A itself is stored.
				if(countryCode.equals("N/A"))
				{
					if(map.get("country") != null)
					{
						countryCode = map.get("country").toString().trim().toLowerCase();
						countryCode = (countryCode.equals("hk") | countryCode.equals("mo"))?"cn":countryCode;
					}
				}
				
				values.put("countryCode", countryCode);
				
				SQL_SYS sys_sql = new SQL_SYS(context);
				
				Cursor cur = sys_sql.slt_contiCode(countryCode);
				
				if(cur.moveToFirst())
				{
					values.put("contiCode", cur.getString(cur.getColumnIndex("contiCode")));
				}
				
				cur.close();
				sys_sql.close();
			}
			
			// Runs after the countryCode fallback, so the time zone lookup uses the resolved code;
			// for example N/A plus a map country of jp queries with jp.
			Cursor cur1 = sql_sys.slt_tzByCityLatLon(city.toLowerCase(), countryCode, lat, lon);
			
			if(cur1.moveToFirst())
			{
				myWeatherTimeZone = cur1.getString(cur1.getColumnIndex("time_zone"));
			}
			else
			{
				Cursor cur2 = sql_sys.slt_tzByStateLatLon(city.toLowerCase(), countryCode, lat, lon);
				
				if(cur2.moveToFirst())
				{
					myWeatherTimeZone = cur2.getString(cur2.getColumnIndex("time_zone"));
				}
				else
				{
					Cursor cur3 = sql_sys.slt_tzByCountryLatLon(countryCode);
					
					if(cur3.moveToFirst())
					{
						myWeatherTimeZone = cur3.getString(cur3.getColumnIndex("time_zone"));
					}
					
					cur3.close();
				}
				
				cur2.close();
			}
			
			cur1.close();
			
			sql_sys.close();
			
			// Written unconditionally, unlike insertMyWeaFromMapSearch, which requires lat and lon
			// keys in the map.
			values.put("lat",  lat);
			values.put("lon", lon);
			
			if(map.get("woeid") != null)
			{
				values.put("woeid", (String)map.get("woeid"));
			}
			
			if(serverTime != null)
			{
				values.put("serverTime", serverTime);
			}
			
			values.put("userTimeInMillis", System.currentTimeMillis());
			values.put("time_zone", myWeatherTimeZone);
		}
		
		long rowID = database.insert("myWeather", null, values);
		
		setNotifyUri("myWeather");
		
		return rowID;
	}
	
	/**
	 * Builds a myWeather row from a geocoding result whose country key carries the country code.
	 * For tw, jp, hk and mo, the coordinates are first matched against SYS city rows to get both
	 * state_city_id and the English city name.
	 */
	public long insertMyWeaFromGeoSearch(Context context, String lat, String lon, ArrayList<Map<String, Object>> weatherRS, String serverTime)
	{
		ContentValues values = new ContentValues();
		Map<String, Object> map = weatherRS.get(0);
		
		if(map != null)
		{
			String city = map.get("city").toString();
			String countryCode = map.get("country").toString().trim().toLowerCase();
			String myWeatherTimeZone = MyFunc.DEF_TIME_ZONE_ID;
			String state_city_id = null;
			
			SQL_SYS sql_sys = new SQL_SYS(context);
			
			if(countryCode.equals("tw") | countryCode.equals("jp") | countryCode.equals("hk") | countryCode.equals("mo"))
			{
				// hk and mo become cn before the lookup, and this rewritten code is also what gets
				// stored in countryCode.
				countryCode = (countryCode.equals("hk") | countryCode.equals("mo"))?"cn":countryCode;
				
				Cursor cur = sql_sys.slt_cityGeo(countryCode, lat, lon);
				
				if(cur.moveToFirst())
				{
					state_city_id = "city_" + cur.getString(cur.getColumnIndex("idx"));
					
 					values.put("state_city_id", state_city_id);
 					// The stored city becomes the SYS city_en value, while the time zone and id
 					// lookups below still use the map's city string.
 					values.put("city", cur.getString(cur.getColumnIndex("city_en")));
 				}
				else
				{
					if(map.get("city") != null)
						values.put("city", city);
					else
						values.put("city", "N/A");
				}
				
				cur.close();
			}
			else
			{
				if(map.get("city") != null)
					values.put("city", city);
				else
					values.put("city", "N/A");
			}
			
			// Same city, state, country cascade as in insertMyWeaFromMapSearch, ending at
			// MyFunc.DEF_TIME_ZONE_ID.
			Cursor cur1 = sql_sys.slt_tzByCityLatLon(city.toLowerCase(), countryCode, lat, lon);
			
			if(cur1.moveToFirst())
			{
				myWeatherTimeZone = cur1.getString(cur1.getColumnIndex("time_zone"));
			}
			else
			{
				Cursor cur2 = sql_sys.slt_tzByStateLatLon(city.toLowerCase(), countryCode, lat, lon);
				
				if(cur2.moveToFirst())
				{
					myWeatherTimeZone = cur2.getString(cur2.getColumnIndex("time_zone"));
				}
				else
				{
					Cursor cur3 = sql_sys.slt_tzByCountryLatLon(countryCode);
					
					if(cur3.moveToFirst())
					{
						myWeatherTimeZone = cur3.getString(cur3.getColumnIndex("time_zone"));
					}
					
					cur3.close();
				}
				
				cur2.close();
			}
			
			cur1.close();
			
			// Skipped when the coordinate match above already set city_<idx>.
			if(state_city_id == null)
			{
				//if found, will be city_xxx
				Cursor cur_city = sql_sys.slt_city_idGeo(countryCode, city.toLowerCase());
				
				if(cur_city.moveToFirst())
				{
					state_city_id = "city_" + cur_city.getString(cur_city.getColumnIndex("idx"));
					values.put("state_city_id", state_city_id);
				}
				
				cur_city.close();
				
				Cursor cur_state = sql_sys.slt_state_idGeo(countryCode, city.toLowerCase());
				
				if(cur_state.moveToFirst())
				{
					state_city_id = "state_" + cur_state.getString(cur_state.getColumnIndex("idx"));
					values.put("state_city_id", state_city_id);
				}
				
				cur_state.close();
				
				if(state_city_id == null)
				{
					values.put("state_city_id", "N/A");
				}
			}
			
			sql_sys.close();
			
			if(map.get("country") != null)
			{
				String country = map.get("country").toString().toLowerCase();
				country = (country.equals("hk") | country.equals("mo"))?"cn":country;
				values.put("country", country);
			}
			
			if(countryCode != null)
			{
				values.put("countryCode", countryCode);
				
				SQL_SYS sys_sql = new SQL_SYS(context);
				
				Cursor cur = sys_sql.slt_contiCode(countryCode);
				
				if(cur.moveToFirst())
				{
					values.put("contiCode", cur.getString(cur.getColumnIndex("contiCode")));
				}
				
				cur.close();
				sys_sql.close();
			}
			
			values.put("lat",  lat);
			values.put("lon", lon);
			
			if(map.get("woeid") != null)
			{
				values.put("woeid", (String)map.get("woeid"));
			}
			
			if(serverTime != null)
			{
				values.put("serverTime", serverTime);
			}
			
			values.put("userTimeInMillis", System.currentTimeMillis());
			values.put("time_zone", myWeatherTimeZone);
		}
		
		long rowID = database.insert("myWeather", null, values);
		
		setNotifyUri("myWeather");
		
		return rowID;
	}
	
	/**
	 * Copies a result map into myWeather as it stands, for callers whose map already holds
	 * timeZoneId and state_city_id; only contiCode is looked up in SYS. Keys with null values
	 * leave their columns unset.
	 */
	public long insertMyWea(Context context, ArrayList<Map<String, Object>> weatherRS, String serverTime)
	{
		ContentValues values = new ContentValues();
		Map<String, Object> map = weatherRS.get(0);
		
		if(map != null)
		{
			if(map.get("city") != null)
			{
				values.put("city", (String)map.get("city"));
			}
			
			if(map.get("country") != null)
			{
				values.put("country", (String)map.get("country"));
			}
			
			if(map.get("countryCode") != null)
			{
				String countryCode = map.get("countryCode").toString().trim().toLowerCase();
				values.put("countryCode", countryCode);
				
				SQL_SYS sys_sql = new SQL_SYS(context);
				
				Cursor cur = sys_sql.slt_contiCode(countryCode);
				
				if(cur.moveToFirst())
				{
					values.put("contiCode", cur.getString(cur.getColumnIndex("contiCode")));
				}
				
				cur.close();
				sys_sql.close();
			}
			
			if(map.get("lat") != null)
			{
				values.put("lat",  (String)map.get("lat"));
			}
			
			if(map.get("lon") != null)
			{
				values.put("lon", (String)map.get("lon"));
			}
			
			if(map.get("woeid") != null)
			{
				values.put("woeid", (String)map.get("woeid"));
			}
			
			if(serverTime != null)
			{
				values.put("serverTime", serverTime);
			}
			
			// Stored as a long in a TEXT column, so SQLite keeps its text form.
			values.put("userTimeInMillis", System.currentTimeMillis());	
			
			
			if(map.get("timeZoneId") != null)
			{
				values.put("time_zone", (String)map.get("timeZoneId"));
			}
			
			if(map.get("state_city_id") != null)
			{
				values.put("state_city_id", (String)map.get("state_city_id"));
			}
		}
		
		long rowID = database.insert("myWeather", null, values);
		
		setNotifyUri("myWeather");
		
		return rowID;
	}
	
	/**
	 * Creates the current-conditions row for location idx by copying every non-null key of the
	 * first map into the cache_myWeather column of the same name. Each value must be a String, or
	 * the cast throws ClassCastException. Later refreshes go through updateMyWeaCache on the same
	 * myWeather_id.
	 */
	public long insertMyWeaCache(ArrayList<Map<String, Object>> weatherRS, String idx)
	{
		ContentValues values = new ContentValues();
		
		Map<String, Object> map = weatherRS.get(0);
		
		if(map != null)
		{
			values.put("myWeather_id", idx);
			
			if(map.get("lstTime") != null)
				values.put("lstTime", (String)map.get("lstTime"));
			
			if(map.get("city") != null)
				values.put("city", (String)map.get("city"));
			
			if(map.get("country") != null)
				values.put("country", (String)map.get("country"));
			
			if(map.get("lat") != null)
				values.put("lat", (String)map.get("lat"));
			
			if(map.get("lon") != null)
				values.put("lon", (String)map.get("lon"));
			
			if(map.get("sun_rise") != null)
				values.put("sun_rise", (String)map.get("sun_rise"));
			
			if(map.get("sun_set") != null)
				values.put("sun_set", (String)map.get("sun_set"));
			
			if(map.get("temp_value") != null)
				values.put("temp_value", (String)map.get("temp_value"));
			
			if(map.get("temp_min") != null)
				values.put("temp_min", (String)map.get("temp_min"));
			
			if(map.get("temp_max") != null)
				values.put("temp_max", (String)map.get("temp_max"));
			
			if(map.get("temp_unit") != null)
				values.put("temp_unit", (String)map.get("temp_unit"));
			
			if(map.get("humi_value") != null)
				values.put("humi_value", (String)map.get("humi_value"));
			
			if(map.get("humi_unit") != null)
				values.put("humi_unit", (String)map.get("humi_unit"));
			
			if(map.get("pres_value") != null)
				values.put("pres_value", (String)map.get("pres_value"));
			
			if(map.get("pres_unit") != null)
				values.put("pres_unit", (String)map.get("pres_unit"));
			
			if(map.get("speed_value") != null)
				values.put("speed_value", (String)map.get("speed_value"));
			
			if(map.get("speed_name") != null)
				values.put("speed_name", (String)map.get("speed_name"));
			
			if(map.get("dire_value") != null)
				values.put("dire_value", (String)map.get("dire_value"));
			
			if(map.get("dire_code") != null)
				values.put("dire_code", (String)map.get("dire_code"));
			
			if(map.get("dire_name") != null)
				values.put("dire_name", (String)map.get("dire_name"));
			
			if(map.get("cloud_value") != null)
				values.put("cloud_value", (String)map.get("cloud_value"));
			
			if(map.get("cloud_name") != null)
				values.put("cloud_name", (String)map.get("cloud_name"));
			
			if(map.get("prec_value") != null)
				values.put("prec_value", (String)map.get("prec_value"));
			
			if(map.get("prec_unit") != null)
				values.put("prec_unit", (String)map.get("prec_unit"));
			
			if(map.get("prec_mode") != null)
				values.put("prec_mode", (String)map.get("prec_mode"));
			
			if(map.get("wea_num") != null)
				values.put("wea_num", (String)map.get("wea_num"));
			
			if(map.get("wea_value") != null)
				values.put("wea_value", (String)map.get("wea_value"));
			
			if(map.get("wea_icon") != null)
				values.put("wea_icon", (String)map.get("wea_icon"));
			
			if(map.get("wea_lstValue") != null)
				values.put("wea_lstValue", (String)map.get("wea_lstValue"));
		}
		
		long rowID = database.insert("cache_myWeather", null, values);
		
		setNotifyUri("cache_myWeather");
		
		return rowID;
	}
	
	/**
	 * Writes one myWeather_forecast_day row per forecast day. Index 0 of weatherRS is a header
	 * with lstTime and location fields, and indices 1 to MyFunc.forecastDay are the days, so the
	 * list must hold at least MyFunc.forecastDay + 1 entries. A null day map is skipped.
	 */
	public void insertMyWeaForecastDay(ArrayList<Map<String, Object>> weatherRS, String myWeather_id)
	{
		if(weatherRS == null || weatherRS.size() == 0)
		{
			return;
		}
		
		String table = "myWeather_forecast_day";
		
		ContentValues values = new ContentValues();
		
		// Set once, because the same values object is reused for every row; myWeather_id and the
		// header fields from index 0 therefore go into each day.
		values.put("myWeather_id", myWeather_id);
		
		Map<String, Object> map = weatherRS.get(0);
		
		if(map != null)
		{
			if(map.get("lstTime") != null)
			{
				values.put("lstTime", (String)map.get("lstTime"));
			}
			
			if(map.get("loc_geobaseid") != null)
			{
				values.put("loc_geobaseid", (String)map.get("loc_geobaseid"));
			}
			
			if(map.get("loc_geobase") != null)
			{
				values.put("loc_geobase", (String)map.get("loc_geobase"));
			}
			
			if(map.get("loc_altitude") != null)
			{
				values.put("loc_altitude", (String)map.get("loc_altitude"));
			}
		}
		
	    for(int i = 1; i <= MyFunc.forecastDay; i++)
		{
			map = weatherRS.get(i);
			
            if(map == null)
            {
            	continue;
            }
     
			if(map.get("day_date") != null)
			{
				values.put("day_date", (String)map.get("day_date"));
			}
			
			if(map.get("wea_num") != null)
			{
				values.put("wea_num", (String)map.get("wea_num"));
			}
			
			if(map.get("wea_value") != null)
			{
				values.put("wea_value", (String)map.get("wea_value"));
			}
			
			if(map.get("wea_icon") != null)
			{
				values.put("wea_icon", (String)map.get("wea_icon"));
			}
			
			if(map.get("prec_value") != null)
			{
				values.put("prec_value", (String)map.get("prec_value"));
			}
			
			if(map.get("prec_mode") != null)
			{
				values.put("prec_mode", (String)map.get("prec_mode"));
			}
			
			if(map.get("dire_value") != null)
			{
				values.put("dire_value", (String)map.get("dire_value"));
			}
			
			if(map.get("dire_code") != null)
			{
				values.put("dire_code", (String)map.get("dire_code"));
			}
			
			if(map.get("dire_name") != null)
			{
				values.put("dire_name", (String)map.get("dire_name"));
			}
			
			if(map.get("speed_name") != null)
			{
				values.put("speed_name", (String)map.get("speed_name"));
			}
			
			if(map.get("speed_value") != null)
			{
				values.put("speed_value", (String)map.get("speed_value"));
			}
			
			if(map.get("temp_value") != null)
			{
				values.put("temp_value", (String)map.get("temp_value"));
			}
			
			if(map.get("temp_min") != null)
			{
				values.put("temp_min", (String)map.get("temp_min"));
			}
			
			if(map.get("temp_max") != null)
			{
				values.put("temp_max", (String)map.get("temp_max"));
			}
			
			if(map.get("temp_morn") != null)
			{
				values.put("temp_morn", (String)map.get("temp_morn"));
			}
			
			if(map.get("temp_eve") != null)
			{
				values.put("temp_eve", (String)map.get("temp_eve"));
			}
			
			if(map.get("temp_night") != null)
			{
				values.put("temp_night", (String)map.get("temp_night"));
			}
			
			if(map.get("pres_value") != null)
			{
				values.put("pres_value", (String)map.get("pres_value"));
			}
			
			if(map.get("pres_unit") != null)
			{
				values.put("pres_unit", (String)map.get("pres_unit"));
			}
			
			if(map.get("humi_value") != null)
			{
				values.put("humi_value", (String)map.get("humi_value"));
			}
			
			if(map.get("humi_unit") != null)
			{
				values.put("humi_unit", (String)map.get("humi_unit"));
			}
			
			if(map.get("cloud_name") != null)
			{
				values.put("cloud_name", (String)map.get("cloud_name"));
			}
			
			if(map.get("cloud_value") != null)
			{
				values.put("cloud_value", (String)map.get("cloud_value"));
			}
			
			if(map.get("cloud_unit") != null)
			{
				values.put("cloud_unit", (String)map.get("cloud_unit"));
			}
			
			database.insert(table, null, values);

			// Pauses 50 ms between row inserts; an interrupt is only printed and the loop goes on
			// with the next day.
			try 
			{
				Thread.currentThread();
				Thread.sleep(50);				
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
	    
	    // One notification covers all rows written by the loop.
	    setNotifyUri(table);
	}
	
	/**
	 * Same layout as insertMyWeaForecastDay, for hourly slots. Index 0 supplies lstTime and
	 * indices 1 to MyFunc.time_section are the slots, so the list needs at least
	 * MyFunc.time_section + 1 entries.
	 */
	public void insertMyWeaForecastHour(ArrayList<Map<String, Object>> weatherRS, String myWeather_id)
	{
		if(weatherRS == null || weatherRS.size() == 0)
		{
			return;
		}
		
		String table = "myWeather_forecast_hour";
		
		ContentValues values = new ContentValues();
		
		values.put("myWeather_id", myWeather_id);
		
		Map<String, Object> map = weatherRS.get(0);
		
		if(map != null)
		{
			if(map.get("lstTime") != null)
			{
				values.put("lstTime", (String)map.get("lstTime"));
			}
		}
		
	    for(int i = 1; i <= MyFunc.time_section; i++)
		{
			map = weatherRS.get(i);
			
            if(map == null)
            {
            	continue;
            }
     
			if(map.get("time_from") != null)
			{
				values.put("time_from", (String)map.get("time_from"));
			}
			
			if(map.get("time_to") != null)
			{
				values.put("time_to", (String)map.get("time_to"));
			}
			
			if(map.get("wea_num") != null)
			{
				values.put("wea_num", (String)map.get("wea_num"));
			}
			
			if(map.get("wea_value") != null)
			{
				values.put("wea_value", (String)map.get("wea_value"));
			}
			
			if(map.get("wea_icon") != null)
			{
				values.put("wea_icon", (String)map.get("wea_icon"));
			}
			
			if(map.get("prec_value") != null)
			{
				values.put("prec_value", (String)map.get("prec_value"));
			}
			
			if(map.get("prec_unit") != null)
			{
				values.put("prec_unit", (String)map.get("prec_unit"));
			}
			
			if(map.get("prec_mode") != null)
			{
				values.put("prec_mode", (String)map.get("prec_mode"));
			}
			
			if(map.get("dire_value") != null)
			{
				values.put("dire_value", (String)map.get("dire_value"));
			}
			
			if(map.get("dire_code") != null)
			{
				values.put("dire_code", (String)map.get("dire_code"));
			}
			
			if(map.get("dire_name") != null)
			{
				values.put("dire_name", (String)map.get("dire_name"));
			}
			
			if(map.get("speed_name") != null)
			{
				values.put("speed_name", (String)map.get("speed_name"));
			}
			
			if(map.get("speed_value") != null)
			{
				values.put("speed_value", (String)map.get("speed_value"));
			}
			
			if(map.get("temp_value") != null)
			{
				values.put("temp_value", (String)map.get("temp_value"));
			}
			
			if(map.get("temp_min") != null)
			{
				values.put("temp_min", (String)map.get("temp_min"));
			}
			
			if(map.get("temp_max") != null)
			{
				values.put("temp_max", (String)map.get("temp_max"));
			}
			
			if(map.get("temp_unit") != null)
			{
				values.put("temp_unit", (String)map.get("temp_unit"));
			}
			
			if(map.get("pres_value") != null)
			{
				values.put("pres_value", (String)map.get("pres_value"));
			}
			
			if(map.get("pres_unit") != null)
			{
				values.put("pres_unit", (String)map.get("pres_unit"));
			}
			
			if(map.get("humi_value") != null)
			{
				values.put("humi_value", (String)map.get("humi_value"));
			}
			
			if(map.get("humi_unit") != null)
			{
				values.put("humi_unit", (String)map.get("humi_unit"));
			}
			
			if(map.get("cloud_name") != null)
			{
				values.put("cloud_name", (String)map.get("cloud_name"));
			}
			
			if(map.get("cloud_value") != null)
			{
				values.put("cloud_value", (String)map.get("cloud_value"));
			}
			
			if(map.get("cloud_unit") != null)
			{
				values.put("cloud_unit", (String)map.get("cloud_unit"));
			}
			
			database.insert(table, null, values);

			try 
			{
				Thread.currentThread();
				Thread.sleep(50);				
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
	    
	    setNotifyUri(table);
	}
	
	/**
	 * db is an alias given to atachDB, such as SYS; any error is only logged by exec.
	 */
	public void detachDB(String db)
	{
		exec("detach database " + db);
	}
	
	/**
	 * Attaches the file at db_path under alias, with the path inside single quotes in the
	 * statement; a failure is logged by exec, not thrown.
	 */
	public void atachDB(String db_path, String alias)
	{
		exec("attach database '" + db_path + "' as " + alias + ";");
	}
	
	/**
	 * One row per saved location that has day-forecast rows: distinct collapses the per-day join
	 * rows, the left join to SYS.country adds contiCode, and a null continent becomes xx. Sorting
	 * by the numeric value of the TEXT myWeather_id keeps ids in number order, so 9 comes before
	 * 10.
	 */
	public Cursor slt_forecastDayAll()
	{
		Cursor cur;
		String query;
		
		query = "select *,case when contiCode is null then 'xx' else contiCode end as all_contiCode from " +
				"(select * from (select distinct countryCode, myWeather_id, city, lat, lon, woeid, custom_cityName, time_zone, state_city_id from myWeather as a inner join myWeather_forecast_day as b on a.idx=b.myWeather_id) as c " +
					"left join " + ATTACH.ALIAS_SYS + ".country as d on countryCode=country_Code) " +
				"order by all_contiCode, cast(myWeather_id as INTEGER) asc";
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}
	
	/**
	 * Same result as slt_forecastDayAll, narrowed to one location's myWeather_id.
	 */
	public Cursor slt_forecastDayAll_1(String idx)
	{
		Cursor cur;
		String query;
		
		query = "select *,case when contiCode is null then 'xx' else contiCode end as all_contiCode from " +
						"(select * from (select distinct countryCode, myWeather_id, city, lat, lon, woeid, custom_cityName, time_zone, state_city_id from myWeather as a inner join myWeather_forecast_day as b on a.idx=b.myWeather_id) as c " +
					"left join " + ATTACH.ALIAS_SYS + ".country as d on countryCode=country_Code) " +
				"where myWeather_id='" + idx + "' order by all_contiCode, idx asc";
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}
	
	/**
	 * Hourly counterpart of slt_forecastDayAll: lists each location that has
	 * myWeather_forecast_hour rows once.
	 */
	public Cursor slt_forecastHourAll()
	{
		Cursor cur;
		String query;
		
		query = "select *,case when contiCode is null then 'xx' else contiCode end as all_contiCode from " +
				"(select * from (select distinct countryCode, myWeather_id, city, lat, lon, woeid, custom_cityName, time_zone, state_city_id from myWeather as a inner join myWeather_forecast_hour as b on a.idx=b.myWeather_id) as c " +
					"left join " + ATTACH.ALIAS_SYS + ".country as d on countryCode=country_Code) " +
				"order by all_contiCode, cast(myWeather_id as INTEGER) asc";
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}
	
	public Cursor slt_forecastHourAll_1(String idx)
	{
		Cursor cur;
		String query;
		
		query = "select *,case when contiCode is null then 'xx' else contiCode end as all_contiCode from " +
				"(select * from (select distinct countryCode, myWeather_id, city, lat, lon, woeid, custom_cityName, time_zone, state_city_id from myWeather as a inner join myWeather_forecast_hour as b on a.idx=b.myWeather_id) as c " +
					"left join " + ATTACH.ALIAS_SYS + ".country as d on countryCode=country_Code) " +
				"where myWeather_id='" + idx + "' order by all_contiCode, idx asc";
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}
	
	/**
	 * Returns the whole myWeather row for idx, including time_zone, serverTime and
	 * userTimeInMillis.
	 */
	public Cursor slt_worldTime(String idx)
	{
		Cursor cur;
		String query;
		
		query = "select * from myWeather where idx='" + idx + "'";
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}
	
	/**
	 * All day rows stored for one location, in table order.
	 */
	public Cursor slt_forecastDay(String idx)
	{
		Cursor cur;
		String query;
		
		query = "select * from myWeather_forecast_day where myWeather_id='" + idx + "'";
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}
	
	public Cursor slt_forecastHour(String idx)
	{
		Cursor cur;
		String query;
		
		query = "select * from myWeather_forecast_hour where myWeather_id='" + idx + "'";
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}
	
	/**
	 * Once detached, every query that names SYS tables fails until atachDB is called again.
	 */
	public void detachSYS()
	{
		exec("detach database " + ATTACH.ALIAS_SYS);
	}
		
	/**
	 * Continents that have at least one saved location. The inner query maps each myWeather row to
	 * its contiCode, with xx for none, and the inner join keeps only codes present in
	 * SYS.continent, ordered by code.
	 */
	public Cursor slt_conti()
	{
		Cursor cur;
		String query;
		
		query = "select * from " + ATTACH.ALIAS_SYS + ".continent join " +
				"( select distinct case when contiCode is null then 'xx' else contiCode end as contiCode from (select * from myWeather as a left join " + ATTACH.ALIAS_SYS + ".country as b on countryCode=country_Code)) " +
				"on code=contiCode order by code asc";
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}
	
	/**
	 * Returns the myWeather row for idx with all_contiCode added, which is xx when contiCode is
	 * null.
	 */
	public Cursor slt_ContiCode(String idx)
	{
		Cursor cur;
		String query;
		
		query = "select *,case when contiCode is null then 'xx' else contiCode end as all_contiCode from (select * from myWeather) where idx='" + idx + "' order by idx asc";
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}

	/**
	 * idx is placed unquoted, so it must be a numeric id string.
	 */
	public Cursor slt_time(String idx)
	{
		Cursor cur;
		String query;
		
		query = "select serverTime," +
							"userTimeInMillis from myWeather where idx=" + idx;
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}
	
	/**
	 * Locations that have a cache row, in one continent; passing xx selects those whose contiCode
	 * is null.
	 */
	public Cursor slt_gridMyWea(String contiCode)
	{
		Cursor cur;
		String query;
		
		query = "select *,case when contiCode is null then 'xx' else contiCode end as all_contiCode from " +
					"(select * from myWeather as a inner join cache_myWeather as b on a.idx=b.myWeather_id) " +
				"where all_contiCode='" + contiCode + "' order by idx asc";
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}
	
	/**
	 * Joined myWeather and cache_myWeather row for one location; a location without a cache row
	 * returns nothing.
	 */
	public Cursor slt_gridMyWeaById(String idx)
	{
		Cursor cur;
		String query;
		
		query = "select *,case when contiCode is null then 'xx' else contiCode end as all_contiCode from " +
				"(select * from myWeather as a inner join cache_myWeather as b on a.idx=b.myWeather_id) " +
					"where idx='" + idx + "'";
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}
	
	/**
	 * Returns at most one saved location that has a cache row. With both keywords, city must
	 * contain cityKeyword and country or countryCode must contain countryKeyword, ignoring case.
	 * With coordinates, rows are ranked by the sum of their degree differences. lat and lon must
	 * be non-null, and non-empty values must parse as floats.
	 */
	public Cursor slt_showToConti(String cityKeyword, String countryKeyword, String lat, String lon)
	{
		Cursor cur;
		String query;
		String[] args = null;
	
		query = "select *,case when contiCode is null then 'xx' else contiCode end as all_contiCode from (select * from myWeather as a inner join cache_myWeather as b on a.idx=b.myWeather_id)";
		
		cityKeyword = (cityKeyword==null)?"":cityKeyword;
		
		countryKeyword = (countryKeyword==null)?"":countryKeyword;
		
		if(!cityKeyword.equals("") && !countryKeyword.equals(""))
		{
			// keywords are bound as arguments so quotes in names cannot break the query
			query += " where (lower(city) like lower(?) and (lower(country) like lower(?) or lower(countryCode) like lower(?)) )";
			args = new String[] {"%" + cityKeyword + "%", "%" + countryKeyword + "%", "%" + countryKeyword + "%"};
		}
		
		if(!lat.equals("") && !lon.equals(""))
		{
			// For lat 25 and lon 121 this appends order by abs(lat-(25.0)) + abs(lon-(121.0)) asc,
			// so the nearest row comes first and limit 1 keeps it.
			query += " order by abs(lat-(" + (Float.parseFloat(lat))+"))" + " + abs(lon-(" + (Float.parseFloat(lon))+")) asc";
		}
		
		query += " limit 1";
		
		cur = database.rawQuery(query, args); 
		
		return cur;
	}
	
	/**
	 * Returns myWeather rows matching either the exact city and countryCode pair or coordinates
	 * within 0.005 degrees of lat and lon. Non-empty lat and lon must parse as floats.
	 */
	public Cursor slt_MyWeaByCityNCountry(String city, String countryCode, String lat, String lon)
	{
		Cursor cur;
		String query;
		ArrayList<String> args = new ArrayList<String>();
		
		query = "select * from myWeather";
		
		int span = 0;
		
		if(city != null && countryCode != null && !city.equals("") && !countryCode.equals(""))
		{
			// The 1=1 lets both branches append further conditions with and or or.
			query += " where (1=1)";
			query += " and (city=? and countryCode=?)";
			args.add(city);
			args.add(countryCode);
			span = 1;
		}
		else
		{
			query += " where (1=1)";
		}
		
		if(lat != null && lon != null && !lat.equals("") && !lon.equals(""))
		{
			// After a name match the coordinate test is joined by or; since and binds tighter, the
			// result is rows matching the name pair or lying inside the lat and lon window.
			if(span != 0)
			{
				query += " or ";
			}
			else
			{
				query += " and ";
			}
			
			if(Float.parseFloat(lat) < 0)
			{
				query += "(lat between " + (Float.parseFloat(lat) + 0.005f) + " and " + (Float.parseFloat(lat) - 0.005f) + ")";
			}
			else
			{
				// For lat 25.03 this gives between about 25.025 and 25.035; float arithmetic can
				// add small extra digits to these bounds.
				query += "(lat between " + (Float.parseFloat(lat) - 0.005f) + " and " + (Float.parseFloat(lat) + 0.005f) + ")";
			}
			
			query += " and ";
			
			if(Float.parseFloat(lon) < 0)
			{
				query += "(lon between " + (Float.parseFloat(lon) + 0.005f) + " and " + (Float.parseFloat(lon) - 0.005f) + ")";
			}
			else
			{
				query += "(lon between " + (Float.parseFloat(lon) - 0.005f) + " and " + (Float.parseFloat(lon) + 0.005f) + ")";
			}
		}

		// An empty args list becomes an empty array, which matches a query with no placeholders.
		cur = database.rawQuery(query, args.toArray(new String[0])); 
		
		return cur;
	}
	
	public Cursor slt_MyWeaByIdx(String idx)
	{
		Cursor cur;
		String query;
		
		// idx is unquoted, so it must be a numeric string.
		query = "select * from myWeather where idx=" + idx;
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}
		
	/**
	 * Deletes only the myWeather row. The cache and forecast rows for the same idx stay until
	 * cleanCache_myWeather, cleanForecastDay and cleanForecastHour are called with it.
	 */
	public void cleanMyWeaContiAll(String idx)
	{
		String table = "myWeather";
		String whereClause="idx=?";
		String[] whereArgs = {idx};
		
		database.delete(table, whereClause, whereArgs);
		
		setNotifyUri(table);
	}
	
	public void cleanCache_myWeather(String idx)
	{
		String table = "cache_myWeather";
		String whereClause="myWeather_id=?";
		String[] whereArgs = {idx};
		
		database.delete(table, whereClause, whereArgs);
		
		setNotifyUri(table);
	}
	
	/**
	 * idx is bound as a text argument, matching the TEXT myWeather_id column.
	 */
	public void cleanForecastDay(String idx)
	{
		String table = "myWeather_forecast_day";
		String whereClause="myWeather_id=?";
		String[] whereArgs = {idx};
		
		database.delete(table, whereClause, whereArgs);
		
		setNotifyUri(table);
	}
	
	public void cleanForecastHour(String idx)
	{
		String table = "myWeather_forecast_hour";
		String whereClause="myWeather_id=?";
		String[] whereArgs = {idx};
		
		database.delete(table, whereClause, whereArgs);
		
		setNotifyUri(table);
	}

	/**
	 * Writes custom_cityName for idx; a null customCityNm stores NULL.
	 */
	public void updateCustomCityNm(String idx, String customCityNm)
	{
		String table = "myWeather";
		String whereClause = "idx=?";
		String[] whereArgs = {idx};
		ContentValues values = new ContentValues();
		
		values.put("custom_cityName", customCityNm);
		
		database.update(table, values, whereClause, whereArgs);
		
		setNotifyUri(table);
	}
	
	/**
	 * Sunrise and sunset come from the cached conditions row, not from myWeather.
	 */
	public Cursor slt_sun(String idx)
	{
		Cursor cur;
		String query;
		
		query = "select sun_rise, sun_set from cache_myWeather where myWeather_id='" + idx + "'";
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}
	
	public Cursor slt_myWeaLstUpdate(String idx)
	{
		Cursor cur;
		String query;
		
		query = "select lstTime from cache_myWeather where myWeather_id='" + idx + "'";
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}
	
	/**
	 * Same query as slt_myWeaLstUpdate.
	 */
	public Cursor slt_LstUpdate(String idx)
	{
		Cursor cur;
		String query;
		
		query = "select lstTime from cache_myWeather where myWeather_id='" + idx + "'";

		cur = database.rawQuery(query, null); 
		
		return cur;
	}	

	/**
	 * Returns every myWeather row; the cursor's row count is the number of saved locations.
	 */
	public Cursor sltMyWeaCount()
	{
		Cursor cur;
		String query;
		
		query = "select * from myWeather";

		cur = database.rawQuery(query, null); 
		
		return cur;
	}
	
	/**
	 * Every location that has a cache row, with its SYS.country columns, ordered by continent (xx
	 * for none) and then by idx.
	 */
	public Cursor slt_MyWeaByAll()
	{
		Cursor cur;
		String query;
		
		query = "select *,case when contiCode is null then 'xx' else contiCode end as all_contiCode from " +
					"(select * from (select * from myWeather as a inner join cache_myWeather as b on a.idx=b.myWeather_id) as c " +
				"left join " + ATTACH.ALIAS_SYS + ".country as d on countryCode=country_Code) " +
				"order by all_contiCode, idx asc";
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}
	
	/**
	 * Same join as slt_MyWeaByAll without SYS.country, so it runs even when SYS is not attached;
	 * all_contiCode then comes from myWeather's own contiCode.
	 */
	public Cursor slt_CurrentRecByAll()
	{
		Cursor cur;
		String query;
		
		query = "select *,case when contiCode is null then 'xx' else contiCode end as all_contiCode from " +
				"(select * from myWeather as a inner join cache_myWeather as b on a.idx=b.myWeather_id) " +
				"order by all_contiCode, idx asc";
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}
	
	/**
	 * Replaces the serverTime and userTimeInMillis pair written at insert time.
	 */
	public void updateMyWeaServerTime(String serverTime, String userTimeInMillis, String idx)
	{
		String table = "myWeather";
		String whereClause = "idx=?";
		String[] whereArgs = {idx};

		ContentValues values = new ContentValues();
		
		values.put("serverTime", serverTime);
		values.put("userTimeInMillis", userTimeInMillis);
		
		database.update(table, values, whereClause, whereArgs);
		
		setNotifyUri(table);
	}
	
	/**
	 * Updates the cache row for idx with each non-null key of the first map. City, country, lat
	 * and lon are not touched here, and missing keys keep their old values. If no cache row
	 * exists, nothing is written.
	 */
	public void updateMyWeaCache(ArrayList<Map<String, Object>> weatherRS, String idx)
	{
		String table = "cache_myWeather";
		String whereClause = "myWeather_id=?";
		String[] whereArgs = {idx};

		ContentValues values = new ContentValues();
		
		Map<String, Object> map = weatherRS.get(0);
		
		if(map != null)
		{
			if(map.get("lstTime") != null)
			{
				values.put("lstTime", (String)map.get("lstTime"));
			}
			
			if(map.get("sun_rise") != null)
			{
				values.put("sun_rise", (String)map.get("sun_rise"));
			}
			
			if(map.get("sun_set") != null)
			{
				values.put("sun_set", (String)map.get("sun_set"));
			}
			
			if(map.get("temp_value") != null)
			{
				values.put("temp_value", (String)map.get("temp_value"));
			}
			
			if(map.get("temp_min") != null)
			{
				values.put("temp_min", (String)map.get("temp_min"));
			}
			
			if(map.get("temp_max") != null)
			{
				values.put("temp_max", (String)map.get("temp_max"));
			}
			
			if(map.get("temp_unit") != null)
			{
				values.put("temp_unit", (String)map.get("temp_unit"));
			}
			
			if(map.get("humi_value") != null)
			{
				values.put("humi_value", (String)map.get("humi_value"));
			}
			
			if(map.get("humi_unit") != null)
			{
				values.put("humi_unit", (String)map.get("humi_unit"));
			}
			
			if(map.get("pres_value") != null)
			{
				values.put("pres_value", (String)map.get("pres_value"));
			}
			
			if(map.get("pres_unit") != null)
			{
				values.put("pres_unit", (String)map.get("pres_unit"));
			}
			
			if(map.get("speed_value") != null)
			{
				values.put("speed_value", (String)map.get("speed_value"));
			}
			
			if(map.get("speed_name") != null)
			{
				values.put("speed_name", (String)map.get("speed_name"));
			}
			
			if(map.get("dire_value") != null)
			{
				values.put("dire_value", (String)map.get("dire_value"));
			}
			
			if(map.get("dire_code") != null)
			{
				values.put("dire_code", (String)map.get("dire_code"));
			}
			
			if(map.get("dire_name") != null)
			{
				values.put("dire_name", (String)map.get("dire_name"));
			}
			
			if(map.get("cloud_value") != null)
			{
				values.put("cloud_value", (String)map.get("cloud_value"));
			}
			
			if(map.get("cloud_name") != null)
			{
				values.put("cloud_name", (String)map.get("cloud_name"));
			}
			
			if(map.get("prec_value") != null)
			{
				values.put("prec_value", (String)map.get("prec_value"));
			}
			
			if(map.get("prec_unit") != null)
			{
				values.put("prec_unit", (String)map.get("prec_unit"));
			}
			
			if(map.get("prec_mode") != null)
			{
				values.put("prec_mode", (String)map.get("prec_mode"));
			}
			
			if(map.get("wea_num") != null)
			{
				values.put("wea_num", (String)map.get("wea_num"));
			}
			
			if(map.get("wea_value") != null)
			{
				values.put("wea_value", (String)map.get("wea_value"));
			}
			
			if(map.get("wea_icon") != null)
			{
				values.put("wea_icon", (String)map.get("wea_icon"));
			}
			
			if(map.get("wea_lstValue") != null)
			{
				values.put("wea_lstValue", (String)map.get("wea_lstValue"));
			}
		}
		
		database.update(table, values, whereClause, whereArgs);
		
		setNotifyUri(table);
	}
	
	/**
	 * Stores earthquake entries, skipping any whose id is already in usgs. Null fields become N/A,
	 * and the rest pass through MyFunc.replaceCite before being placed inside single-quoted SQL
	 * literals. lstTime is the current time for every row, which slt_USGSLstUpdate reads back.
	 */
	public void insert_usgs(List<XmlUSGSAtomParser.Entry> list)
	{
		if(list == null || list.size() == 0)
		{
			return;
		}
		
		int listSize = list.size();
		
		try 
		{
			for(int i = 0; i < listSize; i ++)
			{
				String id = list.get(i).id;
				String title = list.get(i).title;
				// updated is a long and is written inside quotes, so it is stored as text.
				long updated = list.get(i).updated; 
				String link_html = list.get(i).link_html;
				String link_cap = list.get(i).link_cap;
				String summary = list.get(i).summary;
				String geo_point = list.get(i).geo_point;
				String geo_elev = list.get(i).geo_elev;
				String category_age = list.get(i).category_age;
				String category_magni = list.get(i).category_magni;
				
				if(id == null)
				{
					id = "N/A";
				}
				
				// id goes through replaceCite even when it is N/A, and the converted id is also
				// the one used in the duplicate check.
				id = MyFunc.replaceCite(id);
				
				if(title == null)
				{
					title = "N/A";
				}
				else
				{
					title = MyFunc.replaceCite(title);
				}
				
				if(link_html == null)
				{
					link_html = "N/A";
				}
				else
				{
					link_html = MyFunc.replaceCite(link_html);
				}
				
				if(link_cap == null)
				{
					link_cap = "N/A";
				}
				else
				{
					link_cap = MyFunc.replaceCite(link_cap);
				}
				
				if(summary == null)
				{
					summary = "N/A";
				}
				else
				{
					summary = MyFunc.replaceCite(summary);
				}
				
				if(geo_point == null)
				{
					geo_point = "N/A";
				}
				else
				{
					geo_point = MyFunc.replaceCite(geo_point);
				}
				
				if(geo_elev == null)
				{
					geo_elev = "N/A";
				}
				else
				{
					geo_elev = MyFunc.replaceCite(geo_elev);
				}
				
				if(category_age == null)
				{
					category_age = "N/A";
				}
				else
				{
					category_age = MyFunc.replaceCite(category_age);
				}
				
				if(category_magni == null)
				{
					category_magni = "N/A";
				}
				else
				{
					category_magni = MyFunc.replaceCite(category_magni);
				}
				
				// insert ... select ... where not exists writes nothing for an id already present,
				// so repeated fetches add only new entries. Failures are logged by exec and the
				// loop continues.
				exec(	  "insert into usgs (" +
								"'lstTime', " +
								"'id', " +
								"'title', " +
								"'updated', " +
								"'link_html', " +
								"'link_cap', " +
								"'summary', " +
								"'geo_point', " +
								"'geo_elev', " +
								"'category_age', " +
								"'category_magni'" +
						") select '"+
								System.currentTimeMillis() +"'," +
								"'"+id+"'," +
								"'"+title+"'," +
								"'"+updated+"'," +
								"'"+link_html+"'," +
								"'"+link_cap+"'," +
								"'"+summary+"'," +
								"'"+geo_point+"'," +
								"'"+geo_elev+"'," +
								"'"+category_age+"'," +
								"'"+category_magni+"'" +
								" where not exists(select 1 from " + "usgs" + " where " + "id" + "='"+id+"')");
			}
		}
		catch (IndexOutOfBoundsException e) 
		{
		}
		
		// The URI is recorded even when every entry was a duplicate.
		setNotifyUri("usgs");
	}
	
	/**
	 * Deletes every usgs row, since the where clause is null.
	 */
	public void clean_usgs()
	{
		String table = "usgs";
		String whereClause = null;
		String[] whereArgs = null;

		database.delete(table, whereClause, whereArgs);
		
		setNotifyUri(table);
	}
	
	/**
	 * Latest lstTime across all entries as a single-row cursor, or an empty one when usgs has no
	 * rows. lstTime is TEXT, so desc is a text order, which matches number order for millisecond
	 * strings of equal length.
	 */
	public Cursor slt_USGSLstUpdate()
	{
		Cursor cur;
		String query;
		
		query = "select lstTime from usgs order by lstTime desc limit 1";
		
		cur = database.rawQuery(query, null); 
		
		return cur;
	}
	
	public Cursor sltUsgsRec()
	{
		Cursor cur;
		String query;
		
		query = "select * from usgs";
		
		cur = database.rawQuery(query, null); 

		return cur;
	}
	
	/** The "lat lon" point of the stored quake usgsUid. */
	public Cursor slt_usgsPoint(String usgsUid)
	{
		return database.rawQuery("select geo_point from usgs where usgs_uid=?", new String[] { usgsUid });
	}

	/**
	 * timeSection 0, 1 and 2 pick Past Hour, Past Day and Past Week; any other value keeps Past
	 * Hour. title must be non-null, and an empty title drops the title filter.
	 */
	public Cursor slt_usgs(String title, int timeSection, int magnitude)
	{
		Cursor cur;
		String query;
		String[] args = null;
		
		String time_section = "Past Hour";
		
		switch (timeSection) 
		{
			case 0:
				time_section = "Past Hour";
				break;
			case 1:
				time_section = "Past Day";
				break;
			case 2:
				time_section = "Past Week";
				break;

			default:
				break;
		}
		
		// magnitude is appended as an integer; for example 4 gives category_magni>=4.
		query = "select * from usgs where category_age='" + time_section + "' and category_magni>=" + magnitude;
		
		if(!title.equals(""))
		{
			query += " and title like ?";
			args = new String[] {"%" + title + "%"};
		}
		
		cur = database.rawQuery(query, args); 
		
		return cur;
	}
	
	/**
	 * Leaves the database open and only sends the pending change notification, holding this
	 * instance's monitor.
	 */
	public synchronized void closeDB()
	{
		notifyOnce();
	}
	
	/**
	 * Sends one notifyChange for the URI recorded since the last call and clears the flag, so a
	 * burst of writes yields a single notification. Writes to other tables after the first are not
	 * reported separately.
	 */
	public void notifyOnce()
	{
		if(notifyUri != null && appContext != null)
		{
			if(notifyPending)
			{
				notifyPending = false;
				appContext.getContentResolver().notifyChange(notifyUri, null);
			}
		}
	}
	
	private void setNotifyUri(String table)
	{
		if(!notifyPending)
		{
			notifyPending = true;
			notifyUri = Uri.parse("content://" + packageName + "/" + SQL_REC.DATABASE_RECORD_NAME + "/" + table);
		}
	}
	
	/**
	 * Runs a statement that returns no rows. It first reopens the shared handle when that is null,
	 * closed or read-only, using the singleton when one exists. SQLiteException is logged and
	 * swallowed, so callers get no sign of failure.
	 */
	public void exec(String query)
	{
		if(database == null)
		{
			if(instance != null)
			{
				database = instance.getWritableDatabase();
			}
			else
			{
				database = this.getWritableDatabase();
			}
		}
		else if(!database.isOpen() || database.isReadOnly())
		{
			if(instance != null)
			{
				database = instance.getWritableDatabase();
			}
			else
			{
				database = this.getWritableDatabase();
			}
		}
		
		try 
		{
			database.execSQL(query);
		}
		catch (SQLiteException e) 
		{
			Log.e("SQLiteException", e.toString());
		}
	}
}
