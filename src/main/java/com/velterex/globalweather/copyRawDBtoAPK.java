/*
 * Copies bundled database files out of the assets into the app's database directory, and can copy
 * a database file from there to a GlobalWeather folder under external storage. The constructor
 * opens the asset named after the database plus .jpg and keeps that single stream. copyDB and
 * copyDB_rename read and close that stream, and checkDB also closes it when the database opens, so
 * a copy must come before a successful checkDB on the same instance.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class copyRawDBtoAPK {

	public static String dbName_SYS = "globalweather_db";
	public static String dbName_REC = "myweather_db";
	/**
	 * These paths are static, so every instance shares the values set by the most recently
	 * constructed one.
	 */
	private static String dbDirPath = null;
	private static String sdCardDirPath = null;

	private Context context = null;
	private String[] assetList = null;
	private AssetManager assets = null;
	private InputStream assetStream = null;
	public int size;

	public copyRawDBtoAPK(Context context, String db_name) {

		this.context = context;

		dbDirPath = context.getDatabasePath(db_name).getParent() + "/";
		sdCardDirPath = getSDCardPath();

		assets = context.getAssets();

		try {
			assetList = this.assets.list("");
			Arrays.sort(assetList);

			assetStream = this.assets.open(db_name + ".jpg");
			// available() reports the bytes readable without blocking and is logged as the size;
			// it need not equal the full asset length.
			size = assetStream.available();
			Log.e("In Assets DATABASE_SIZE:", "" + size);

		} catch (IOException e1) {
			// If listing or opening fails, the error is only printed and assetStream stays null.
			e1.printStackTrace();
		}
	}

	/**
	 * Returns true only when the file already opens read-only; any SQLite or I/O error leaves the
	 * result false.
	 */
	public boolean checkDB(String db_name) {

		boolean r = false;
		SQLiteDatabase testDB = null;

		try {
			String tempFile = dbDirPath + db_name;

			testDB = SQLiteDatabase.openDatabase(tempFile, null,
					SQLiteDatabase.OPEN_READONLY);

			if (testDB != null) {

				assetStream.close();
				testDB.close();
			}

		} catch (SQLiteException e) {

		} catch (IOException e) {
		}

		if (testDB != null) r = true;

		return r;
	}

	public void copyDB() throws IOException {

		OutputStream myOutput = null;
		String outFileName = "";
		byte[] buffer;
		int length;

		File dir = new File(dbDirPath);
		if (!dir.exists()) {

			dir.mkdir();
		}

		// The output is named dbName_SYS whatever db_name the constructor opened.
		outFileName = dbDirPath + dbName_SYS;
		myOutput = new FileOutputStream(outFileName);

		buffer = new byte[8192];
		// Copies in 8 KB chunks until read returns zero or -1, flushing after each chunk.
		while ((length = assetStream.read(buffer)) > 0) {

			myOutput.write(buffer, 0, length);
			myOutput.flush();
		}
		assetStream.close();
		myOutput.close();
	}

	public void copyDB_rename(String new_name) {

		String outFileName = "";

		File dir = new File(dbDirPath);
		if (!dir.exists()) {

			dir.mkdir();
		}

		outFileName = dbDirPath
				+ new_name.replace(new_name + ".jpg", new_name);

		OutputStream myOutput = null;

		try {
			myOutput = new FileOutputStream(outFileName);

			byte[] buffer = new byte[8192];
			int length;

			while ((length = assetStream.read(buffer)) > 0) {

				myOutput.write(buffer, 0, length);
				myOutput.flush();
			}
			assetStream.close();
			myOutput.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the file new_name from the database directory into the external folder, adding the
	 * .jpg suffix; a missing file or an I/O error is only logged.
	 */
	public void copyAPKDBtoSD_rename(String new_name) {

		String in_path = dbDirPath;
		try {

			File dir = new File(sdCardDirPath);
			if (!dir.exists()) {

				dir.mkdir();
			}

			InputStream is = new FileInputStream(in_path + new_name);
			FileOutputStream fos = new FileOutputStream(sdCardDirPath
					+ new_name + ".jpg");

			byte[] buff = new byte[8192];
			int length;

			while ((length = is.read(buff)) > 0) {

				fos.write(buff, 0, length);
				fos.flush();
			}

			is.close();
			fos.close();

		} catch (FileNotFoundException e1) {
			Log.e("FileNotFoundException", "" + e1);
			e1.printStackTrace();
		} catch (IOException e2) {
			Log.e("IOException", "" + e2);
			e2.printStackTrace();
		}
	}

	public String getSDCardPath() {

		String path = null;		
		String sdCardStatus = Environment.getExternalStorageState();

		if (sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			path = Environment.getDownloadCacheDirectory().getAbsolutePath();
		}

		// Falls back to the download cache directory when external storage is not mounted; either
		// way the files go under DCIM/GlobalWeather.
		return path + "/DCIM/GlobalWeather/";
	}

	/**
	 * Rebuilds dbName_SYS by appending the assets test1, test2 and so on in order, stopping at the
	 * first missing number. With test1 to test3 present, the file is those three contents joined.
	 */
	public void copyDB_split() throws IOException {

		OutputStream myOutput = null;
		String outFileName = "";

		File dir = new File(dbDirPath);
		if (!dir.exists()) {

			dir.mkdir();
		}
		File outFile = new File(dbDirPath, dbName_SYS);
		// Creates the file only if it is absent; the FileOutputStream below truncates it either
		// way.
		outFile.createNewFile();

		outFileName = outFile.getAbsolutePath();

		myOutput = new FileOutputStream(outFileName);

		byte[] buffer = new byte[1024];
		int length;

		AssetManager assets = this.context.getAssets();

		String[] assetList = assets.list("");
		// The list must be sorted for binarySearch to find the part names.
		Arrays.sort(assetList);

		int i = 1;
		String resource = "test" + String.valueOf(i);
		while (Arrays.binarySearch(assetList, resource) >= 0) {

			InputStream partStream = assets.open(resource);

			while ((length = partStream.read(buffer)) > 0) {

				myOutput.write(buffer, 0, length);
				myOutput.flush();
			}

			partStream.close();
			i++;
			resource = "test" + String.valueOf(i);
		}

		myOutput.close();
	}

	
}
