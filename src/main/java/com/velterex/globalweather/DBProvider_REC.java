/*
 * Exposes two SQLite databases through a content provider. Whole-table URIs under myweather_db
 * send inserts, updates, deletes and table queries to the weather, forecast and cache tables.
 * Numbered-row URIs instead run raw SQL that the caller passes in the selection argument. Every
 * call builds a fresh WeatherDbHelper for the database it needs. Writes close the database and
 * then notify observers only when the URI asks for it, and query cursors are registered on their
 * URI so those notifications reach them.
 */
package com.velterex.globalweather;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class DBProvider_REC extends ContentProvider {
	
	/**
	 * Every provider method overwrites this shared static field with a new helper for the database
	 * it opens, so it holds only the latest one.
	 */
	private static WeatherDbHelper dbHelper;

	/**
	 * These names go both to WeatherDbHelper and to the file checks and deletions in isDBExist.
	 */
	public interface ALL_DATABASE {
		String DATABASE_REC = "myweather_db";
		String DATABASE_SYS = "globalweather_db";
	}
	
	public interface REC_TABLE {
		String TABLE_MYWEATHER = "myWeather";
		String TABLE_FORECAST_HOUR = "myWeather_forecast_hour";
		String TABLE_FORECAST_DAY = "myWeather_forecast_day";
		String TABLE_CACHE_MYWEATHER = "cache_myWeather";
	}
	
	public interface SYS_TABLE {
		String TABLE_CONTINENT = "continent";
		String TABLE_COUNTRY = "country";
		String TABLE_STATE = "state";
		String TABLE_CITY = "city";
		String TABLE_CURRENCY = "currency";
		String TABLE_LANGUAGE = "language";
		String TABLE_WEATHER_CONDITION_CODES = "weatherConditionCodes";
	}
	
	/**
	 * Each odd code matches a whole table path, and the next even code matches the same path with
	 * a trailing numeric segment. Codes 1 to 8 sit under myweather_db and 9 to 22 under
	 * globalweather_db, but each method below handles only some codes and throws for the rest.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// myweather_db
		uriMatcher.addURI("com.velterex.globalweather", "myweather_db/myWeather", 1);
		uriMatcher.addURI("com.velterex.globalweather", "myweather_db/myWeather/#", 2);
		uriMatcher.addURI("com.velterex.globalweather", "myweather_db/myWeather_forecast_hour", 3);
		uriMatcher.addURI("com.velterex.globalweather", "myweather_db/myWeather_forecast_hour/#", 4);
		uriMatcher.addURI("com.velterex.globalweather", "myweather_db/myWeather_forecast_day", 5);
		uriMatcher.addURI("com.velterex.globalweather", "myweather_db/myWeather_forecast_day/#", 6);
		
		uriMatcher.addURI("com.velterex.globalweather", "myweather_db/cache_myWeather", 7);
		uriMatcher.addURI("com.velterex.globalweather", "myweather_db/cache_myWeather/#", 8);
		// globalweather_db
		uriMatcher.addURI("com.velterex.globalweather", "globalweather_db/continent", 9);
		uriMatcher.addURI("com.velterex.globalweather", "globalweather_db/continent/#", 10);
		uriMatcher.addURI("com.velterex.globalweather", "globalweather_db/city", 11);
		uriMatcher.addURI("com.velterex.globalweather", "globalweather_db/city/#", 12);
		uriMatcher.addURI("com.velterex.globalweather", "globalweather_db/state", 13);
		uriMatcher.addURI("com.velterex.globalweather", "globalweather_db/state/#", 14);
		uriMatcher.addURI("com.velterex.globalweather", "globalweather_db/language", 15);
		uriMatcher.addURI("com.velterex.globalweather", "globalweather_db/language/#", 16);		
		uriMatcher.addURI("com.velterex.globalweather", "globalweather_db/currency", 17);
		uriMatcher.addURI("com.velterex.globalweather", "globalweather_db/currency/#", 18);
		uriMatcher.addURI("com.velterex.globalweather", "globalweather_db/weatherConditionCodes", 19);
		uriMatcher.addURI("com.velterex.globalweather", "globalweather_db/weatherConditionCodes/#", 20);	
		uriMatcher.addURI("com.velterex.globalweather", "globalweather_db/country", 21);
		uriMatcher.addURI("com.velterex.globalweather", "globalweather_db/country/#", 22);
	}

	public DBProvider_REC() {
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Only the whole-table codes 1, 3, 5 and 7 are accepted, so a numbered URI throws. Null is
		// passed for the arguments, so selection must carry its values inline.
		dbHelper = new WeatherDbHelper(getContext(), ALL_DATABASE.DATABASE_REC);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int delRec;

		switch (uriMatcher.match(uri)) {
		case 1:
			delRec = db.delete(REC_TABLE.TABLE_MYWEATHER, selection, null);
			break;
		case 3:
			delRec = db.delete(REC_TABLE.TABLE_FORECAST_HOUR, selection, null);
			break;
		case 5:
			delRec = db.delete(REC_TABLE.TABLE_FORECAST_DAY, selection, null);
			break;
		case 7:
			delRec = db.delete(REC_TABLE.TABLE_CACHE_MYWEATHER, selection, null);
			break;			
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Closing comes before notifying, and the row count from db.delete is returned.
		db.close();
		notifyUriChanged(uri);

		return delRec;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		dbHelper = new WeatherDbHelper(getContext(), ALL_DATABASE.DATABASE_REC);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (uriMatcher.match(uri)) {
		case 1: // myWeather
			db.insert(REC_TABLE.TABLE_MYWEATHER, null, values);
			break;

		case 3: // myWeather_forecast_hour
			db.insert(REC_TABLE.TABLE_FORECAST_HOUR, null, values);
			break;

		case 5: // myWeather_forecast_day
			db.insert(REC_TABLE.TABLE_FORECAST_DAY, null, values);
			break;

		case 7: // cache_myWeather
			db.insert(REC_TABLE.TABLE_CACHE_MYWEATHER, null, values);
			break;
			
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		db.close();
		notifyUriChanged(uri);

		// The row id that db.insert returns is not used, and callers always get null.
		return null;
	}

	/**
	 * Nothing is opened here; each call opens its own database.
	 */
	@Override
	public boolean onCreate() {

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;

		switch (uriMatcher.match(uri)) {
		case 1: // myWeather
			dbHelper = new WeatherDbHelper(getContext(), ALL_DATABASE.DATABASE_REC);
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			// Only this path binds selectionArgs. No grouping, having or ordering is applied.
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(REC_TABLE.TABLE_MYWEATHER);

			cursor = builder.query(db, projection, selection, selectionArgs,
					null, null, null);
			break;
		// The numbered path only picks the database. The table read is whatever the SQL names, so
		// myweather_db/myWeather/1 with selection "SELECT * FROM cache_myWeather" reads the cache
		// table.
		case 2: // myWeather
		case 8: // cache_myWeather
			// the selection argument carries the raw SQL statement
			try {
				// When the file cannot be opened, isDBExist re-copies both databases but still
				// returns false, so this call returns null before any notification URI is set.
				if (isDBExist("myweather_db")) {
					dbHelper = new WeatherDbHelper(getContext(), ALL_DATABASE.DATABASE_REC);
					SQLiteDatabase sqLiteDatabase = dbHelper
							.getReadableDatabase();
					cursor = sqLiteDatabase.rawQuery(selection, null);
				} else {
					return cursor;
				}
			} catch (SQLiteException e) {
				// Only the log records the failure; cursor stays null and the caller receives
				// null.
				Log.e("SQLiteException", "SQLiteException!!!!!");
			}

			break;
		case 12: // city
		case 14: // state
		case 20: // WeatherConditionCode
			// Unlike the myweather_db raw path, no existence check or re-copy runs before opening
			// globalweather_db.
			dbHelper = new WeatherDbHelper(getContext(), ALL_DATABASE.DATABASE_SYS);
			SQLiteDatabase sqLiteDatabase = dbHelper
					.getReadableDatabase();
			cursor = sqLiteDatabase.rawQuery(selection, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Cursor can be null here only after a caught SQLiteException on the code 2 or 8 path.
		if (cursor != null) {

			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// The same four whole-table codes as delete are accepted, with selection used as a literal
		// WHERE clause.
		dbHelper = new WeatherDbHelper(getContext(), ALL_DATABASE.DATABASE_REC);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (uriMatcher.match(uri)) {
		case 1: // myWeather
			db.update(REC_TABLE.TABLE_MYWEATHER, values, selection, null);
			break;
		case 3: // myWeather_forecast_hour
			db.update(REC_TABLE.TABLE_FORECAST_HOUR, values, selection, null);
			
			break;
		case 5: // myWeather_forecast_day
			db.update(REC_TABLE.TABLE_FORECAST_DAY, values, selection, null);
			break;
		case 7: // cache_myWeather
			db.update(REC_TABLE.TABLE_CACHE_MYWEATHER, values, selection, null);
			
			break;			
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		db.close();
		notifyUriChanged(uri);

		return 0;
	}
	
	/**
	 * Probes the file by opening it read-only, which does not create it. If that fails, it deletes
	 * both databases, not only strDbName, and copies both fresh through copyRawDBtoAPK. The result
	 * still reflects the state before the copy, so a later call is the one that finds the copied
	 * files.
	 */
	public boolean isDBExist(String strDbName) {
		SQLiteDatabase mDataBase;
		boolean checkDB = true;		
		String myPath = getContext().getDatabasePath(strDbName).getParent() + "/"
				+ strDbName;

		try {
			mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
				//no create
		} catch (SQLiteException e) {
			mDataBase = null;
		}

		if (mDataBase == null) { // database don't exist yet.
			Log.e("ALL_DATABASE.DATABASE_REC", "db not exist!");
			//step1 : delete two db
			getContext().deleteDatabase(ALL_DATABASE.DATABASE_SYS);
			getContext().deleteDatabase(ALL_DATABASE.DATABASE_REC);			
			
			//step2: re-copy two db
			new copyRawDBtoAPK(getContext(), copyRawDBtoAPK.dbName_SYS).copyDB_rename(copyRawDBtoAPK.dbName_SYS);
			new copyRawDBtoAPK(getContext(), copyRawDBtoAPK.dbName_REC).copyDB_rename(copyRawDBtoAPK.dbName_REC);
		}

		// A false result here means the copy has just run, not that the databases are still
		// absent.
		if (mDataBase == null)
			checkDB = false;
		else {
			checkDB = true;
			mDataBase.close();
		}

		return checkDB;
	}

	/**
	 * Fires notifyChange only when the caller opted in through a notify query parameter on the
	 * URI.
	 */
	private void notifyUriChanged(Uri uri) {
		// Before Honeycomb the whole query string must equal "notify=true". So "?notify=true&x=1"
		// notifies on newer releases but not here.
		if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			String notifyString = uri.getQuery();
			if (notifyString != null) {
				if ((notifyString).equals("notify=true")) {
					getContext().getContentResolver()
							.notifyChange(uri, null);
				}
			}
		} else {
			// getBooleanQueryParameter reads "false" or "0" as false and any other value as true,
			// so "notify=1" also notifies; a missing parameter gives false.
			if (uri.getBooleanQueryParameter("notify", false)) {
				getContext().getContentResolver()
						.notifyChange(uri, null);
			}
		}
	}

}
