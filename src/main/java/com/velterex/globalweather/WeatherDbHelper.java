/*
 * Opens the named database at version 1 with the default cursor factory. onCreate and onUpgrade do
 * nothing, so this helper creates no tables and migrates nothing; the tables come from the file as
 * opened.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens one of the app's two databases by name for DBProvider_REC. Both are copied from the assets
 * with their tables (copyRawDBtoAPK), at the version SQL_REC and SQL_SYS open them with.
 */
public class WeatherDbHelper extends SQLiteOpenHelper {

	public WeatherDbHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
