/*
 * Wraps the SQLite database globalweather_db, which holds country, state, city, timezone and
 * weatherConditionCodes tables. onCreate and onUpgrade do nothing, so those tables must already
 * exist in the file at version 1. The constructor opens one writable and one readable handle, and
 * every method runs on them. Each lookup returns a raw Cursor that the caller must close.
 * Language-dependent columns are chosen by appending the language code to prefixes such as state_
 * and city_, so that code must be a suffix the tables actually define.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.Arrays;

public class SQL_SYS extends SQLiteOpenHelper {

	private SQLiteDatabase writeDb;
	private SQLiteDatabase readDb;
	public static final String DATABASE_NAME = "globalweather_db";
	public SQL_SYS(Context context) {
		super(context, DATABASE_NAME, null, 1);
		// Both handles are opened once and reused. After the writable one is open,
		// getReadableDatabase returns that same database.
		writeDb = this.getWritableDatabase();
		readDb = this.getReadableDatabase();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	// binds the same LIKE pattern to every placeholder of the query
	private static String[] likeArgs(String query, String searchVal) {
		String pattern = "%" + searchVal + "%";
		// Counts placeholders as the drop in length after removing every '?'. This gives 4 for the
		// pre-Honeycomb non-English state query and 14 for the newer one, so the query must
		// contain no other '?'.
		String[] args = new String[query.length() - query.replace("?", "").length()];
		Arrays.fill(args, pattern);
		return args;
	}

	public Cursor slt_contiCode(String countryCode){
		String query = "select contiCode from country where country_Code=?";
		return readDb.rawQuery(query, new String[] { countryCode });
	}

	/**
	 * Before Honeycomb, the search covers the current language's columns plus the English ones
	 * unless the language is English; later versions search all seven languages. The parentheses
	 * make the state_code test apply to every OR alternative, which drops rows with no state code.
	 * limitNum is written into the text as a number.
	 */
	public Cursor slt_state(String systemLang_cdm,String searchVal,int limitNum){
		String query  = "select a.idx, a.country_Code, state_"+systemLang_cdm+", country_"+systemLang_cdm+", a.lat, a.lon, a.countryCode, a.time_zone "+
						"from state as a left join country as b on a.countryCode=b.country_Code "+
						"where (";
		if(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
			query=query+"lower(state_"+systemLang_cdm+") like ? "+
					"or lower(country_"+systemLang_cdm+") like ? ";
			if(!systemLang_cdm.equals("en")){
				query=query+"or lower(state_en) like ? "+
						"or lower(country_en) like ? ";
			}
		}else{
			query=query+"lower(state_tw) like ? "+
					"or lower(state_cn) like ? "+
					"or lower(state_en) like ? "+
					"or lower(state_jp) like ? "+
					"or lower(state_ko) like ? "+
					"or lower(state_de) like ? "+
					"or lower(state_fr) like ? "+
					"or lower(country_tw) like ? "+
					"or lower(country_cn) like ? "+
					"or lower(country_en) like ? "+
					"or lower(country_jp) like ? "+
					"or lower(country_ko) like ? "+
					"or lower(country_de) like ? "+
					"or lower(country_fr) like ? ";
		}
		query=query+
				") and state_code <>'' and state_code is not null "+
				"order by country_en, state_en asc "+
				"limit "+limitNum;
		
		return readDb.rawQuery(query, likeArgs(query, searchVal));
	}

	/**
	 * Runs the same search as slt_state over the city table but has no state_code filter, so its
	 * OR list needs no parentheses.
	 */
	public Cursor slt_city(String systemLang_cdm,String searchVal,int limitNum){
		String query  = "select a.idx, a.country_Code, city_"+systemLang_cdm+", country_"+systemLang_cdm+", a.lat, a.lon, a.countryCode, a.time_zone "+
						"from city as a left join country as b on a.countryCode=b.country_Code "+
						"where ";
		if(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
			query=query+"lower(city_"+systemLang_cdm+") like ? "+
					"or lower(country_"+systemLang_cdm+") like ? ";
			if(!systemLang_cdm.equals("en")){
				query=query+"or lower(city_en) like ? "+
						"or lower(country_en) like ? ";
			}
		}else{
			query=query+"lower(city_tw) like ? "+
					"or lower(city_cn) like ? "+
					"or lower(city_en) like ? "+
					"or lower(city_jp) like ? "+
					"or lower(city_ko) like ? "+
					"or lower(city_de) like ? "+
					"or lower(city_fr) like ? "+
					"or lower(country_tw) like ? "+
					"or lower(country_cn) like ? "+
					"or lower(country_en) like ? "+
					"or lower(country_jp) like ? "+
					"or lower(country_ko) like ? "+
					"or lower(country_de) like ? "+
					"or lower(country_fr) like ? ";
		}
		query = query+"order by country_en, city_en asc "+
					"limit "+limitNum;

		return readDb.rawQuery(query, likeArgs(query, searchVal));
	}

	/**
	 * Unfiltered and unlimited: returns every state that has a state code, in no set order.
	 */
	public Cursor slt_state(String systemLang_cdm){
		String query  = "select a.idx, a.country_Code, state_"+systemLang_cdm+", country_"+systemLang_cdm+", lat, lon, a.countryCode, a.time_zone "+
						"from state as a left join country as b on a.countryCode=b.country_Code "+
						"where state_code <>'' and state_code is not null";
		
		return readDb.rawQuery(query, null);
	}



	/**
	 * idx carries a table prefix. For example, "city_123" reads time_zone from city where idx is
	 * "123", and any other prefix goes to state after "state_" is removed. An idx with no '_'
	 * makes substring throw StringIndexOutOfBoundsException.
	 */
	public Cursor slt_getTimeZoneId(String idx) {
		String query = ""; 
		String[] args;
		if(idx.substring(0,idx.indexOf("_")).equals("city")){
			query = "select time_zone "+
					"from city "+
					"where idx=?";
			args = new String[] { idx.replace("city_", "") };
		}else{
			query = "select time_zone "+
					"from state "+
					"where idx=?";
			args = new String[] { idx.replace("state_", "") };
		}
		return readDb.rawQuery(query, args);
	}

	/**
	 * Finds the nearest coordinate in the country across the timezone, city and state tables,
	 * ranked by the sum of absolute latitude and longitude differences in degrees. For 37.5,
	 * 127.0, a row at 37.6, 126.9 scores 0.1 + 0.1 = 0.2. UNION also removes duplicate rows, and
	 * the text-bound lat and lon are turned into numbers by SQLite arithmetic.
	 */
	public Cursor slt_near_tz(String countryCode,String latVal,String lonVal){
		String query = "select * from( "+
				"select lat,lon,countryCode,time_zone "+
				"FROM timezone "+
				"where (lat is not null and lon is not null) and countryCode=? "+
				"union "+
				"select lat,lon,countryCode,time_zone "+
				"FROM city "+
				"where (lat is not null and lon is not null) and countryCode=? "+
				"union "+
				"select lat,lon,countryCode,time_zone "+
				"FROM state "+
				"where (lat is not null and lon is not null) and countryCode=? "+
				") order by abs(lat-(?)) + abs(lon-(?)) asc limit 1";
		return readDb.rawQuery(query, new String[] { countryCode, countryCode, countryCode, latVal, lonVal });
	}
	public Cursor slt_state_lang(String idx){
		String query  = "select * from state "+
				"inner join country on state.countryCode=country.country_code "+
				"where state.idx=?";
		return readDb.rawQuery(query, new String[] { idx });
	}
	public Cursor slt_city_lang(String idx){
		String query  = "select * from city "+
				"inner join country on city.countryCode=country.country_code "+
				"where city.idx=?";
		return readDb.rawQuery(query, new String[] { idx });
	}
	/**
	 * speedUnit is not used. The match is plain equality against the lowercased mean_en, so
	 * wndSpeedVal must already be lowercase.
	 */
	public Cursor slt_speed_name(String speedUnit,String wndSpeedVal){
		String query = "select * from weatherConditionCodes "+
				"where lower(mean_en)=?";
		return readDb.rawQuery(query, new String[] { wndSpeedVal });
	}
	public Cursor slt_wea_num(String wnum){
		String query = "select * from weatherConditionCodes where wid=?";
		return readDb.rawQuery(query, new String[] { wnum });
	}

	/**
	 * Uses the same distance ordering as slt_near_tz, over cities only.
	 */
	public Cursor slt_cityGeo(String countryCode,String latVal,String lonVal){
		String query = "select * from city "+
						"where countryCode=? "+
						"order by abs(lat-(?)) + abs(lon-(?)) asc limit 1";
		return readDb.rawQuery(query, new String[] { countryCode, latVal, lonVal });
	}

	/**
	 * Matches a city inside a box 0.5 degrees each way around the point (lat 37.5 gives 37.0 to
	 * 38.0), or else a city in the same country whose lowercased English name equals cityName.
	 * With no ORDER BY, LIMIT 1 returns whichever matching row SQLite yields first. latVal and
	 * lonVal must parse as floats, or NumberFormatException is thrown before any query runs.
	 */
	public Cursor slt_tzByCityLatLon(String cityName,String countryCode,String latVal,String lonVal) {
		String query = "select time_zone from city "+
						"where (countryCode=? and ";
		if(Float.parseFloat(latVal)<0){
			query = query+"(lat between "+(Float.parseFloat(latVal)-0.5f)+" and "+(Float.parseFloat(latVal)+0.5f)+")";
		}else{
			query = query+"(lat between "+(Float.parseFloat(latVal)-0.5f)+" and "+(Float.parseFloat(latVal)+0.5f)+")";
		}
		query = query+" and ";
		if(Float.parseFloat(lonVal)<0){
			query = query+"(lon between "+(Float.parseFloat(lonVal)-0.5f)+" and "+(Float.parseFloat(lonVal)+0.5f)+")";
		}else{
			query = query+"(lon between "+(Float.parseFloat(lonVal)-0.5f)+" and "+(0.5f+Float.parseFloat(lonVal))+")";
		}
		query = query+") or ";
		query = query+"(countryCode=? and "+
						"lower(city_en)=? )";
		query = query+" limit 1";
		// Binds countryCode for both branches, then cityName, which must be lowercase to equal
		// lower(city_en).
		return readDb.rawQuery(query, new String[] { countryCode, countryCode, cityName });
	}

	/**
	 * Runs the same two-branch lookup as slt_tzByCityLatLon over states, comparing stateName with
	 * lower(state_en).
	 */
	public Cursor slt_tzByStateLatLon(String stateName,String countryCode,String latVal,String lonVal) {
		String query = "select time_zone from state "+
						"where (countryCode=? and ";
		if(Float.parseFloat(latVal)<0){
			query = query+"(lat between "+(Float.parseFloat(latVal)-0.5f)+" and "+(Float.parseFloat(latVal)+0.5f)+")";
		}else{
			query = query+"(lat between "+(Float.parseFloat(latVal)-0.5f)+" and "+(Float.parseFloat(latVal)+0.5f)+")";
		}
		query = query+" and ";
		if(Float.parseFloat(lonVal)<0){
			query = query+"(lon between "+(Float.parseFloat(lonVal)-0.5f)+" and "+(Float.parseFloat(lonVal)+0.5f)+")";
		}else{
			query = query+"(lon between "+(Float.parseFloat(lonVal)-0.5f)+" and "+(0.5f+Float.parseFloat(lonVal))+")";
		}
		query = query+") or ";
		query = query+"(countryCode=? and "+
						"lower(state_en)=? )";
		query = query+" limit 1";
		return readDb.rawQuery(query, new String[] { countryCode, countryCode, stateName });
	}
	/**
	 * Needs only the country code and returns that country's own time_zone column.
	 */
	public Cursor slt_tzByCountryLatLon(String countryCode) {
		String query = "select time_zone from country where country_Code=?";
		return readDb.rawQuery(query, new String[] { countryCode });
	}
	/**
	 * Compares city_en with cityName exactly as given, with no lowercasing on either side.
	 */
	public Cursor slt_city_idGeo(String countryCode,String cityName) {
		String query = "select * from city where countryCode=? and city_en=?";
		return readDb.rawQuery(query, new String[] { countryCode, cityName });
	}
	public Cursor slt_state_idGeo(String countryCode,String stateName) {
		String query = "select * from state where countryCode=? and state_en=?";
		return readDb.rawQuery(query, new String[] { countryCode, stateName });
	}
	/**
	 * Runs the same query as slt_wea_num.
	 */
	public Cursor slt_wind_name(String wnum) {
		String query = "select * from weatherConditionCodes where wid=?";
		return readDb.rawQuery(query, new String[] { wnum });
	}
	public Cursor slt_offset(String timeZone) {
		String query = "select * from timezone where time_zone=?";
		return readDb.rawQuery(query, new String[] { timeZone });
	}
	/**
	 * Lists states that still lack coordinates but are tied to a country. slt_openw does the same
	 * for cities, without the country condition.
	 */
	public Cursor slt_openwForState(){
		String query = "select * from state where lat is null and countryCode is not null";
		return readDb.rawQuery(query, null);
	}
	public Cursor slt_openw(){
		String query = "select * from city where lat is null";
		return readDb.rawQuery(query, null);
	}
	/**
	 * Runs one statement on the writable handle with no bound arguments and no result rows, so the
	 * text must be complete SQL.
	 */
	public void exec(String query){
		writeDb.execSQL(query);
	}

	/**
	 * Left empty, so raising the version number would change no table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {	
	}
}
