/*
 * Robolectric tests of MainActivity, the cover screen. Each test builds it through setup(), which
 * runs its start-up work, then checks what that work left behind: the database files, the
 * WORLD_PREFERENCE preferences, the latest alert dialog and the activities it started. Time on the
 * main looper is advanced by hand so the cover's delayed hand-over can fire. startWithMarkers
 * plants a marker table in each database and a saved version before the start, so the markers that
 * survive show which databases the start deleted.
 */
package com.velterex.globalweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CoverScreenTest extends AppTestBase {

	/**
	 * Returns the language code the cover saved under "pref_lang", or null when none was saved.
	 */
	private static String prefLang() {
		return app().getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE).getString("pref_lang", null);
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void cleanStartCopiesDatabasesSavesLanguageRefusesLicenceAndHandsOver() throws Exception {
		// The ja-rJP qualifier above makes the device language Japanese, which the assertions
		// below expect to be saved as "jp".
		MainActivity cover = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Both databases are copied where the app's helpers open them.
		assertEquals("as", firstString(new SQL_SYS(app()).slt_contiCode("jp")));
		// A freshly copied record database holds no saved cities, so the count is zero rather than
		// a failure to open it.
		assertEquals(0, SQL_REC.getSignleton(app()).sltMyWeaCount().getCount());
		assertEquals("jp", prefLang());

		// The licence server refuses, so the refusal dialog offers the market and quitting.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The licence answer arrives off the main thread, so the dialog is polled for above rather
		// than read at once.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.google_license_dont_allow_dialog_main_2),
				shadowOf(dialog).getMessage().toString());
		assertEquals(app().getString(R.string.google_license_market_button),
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		// The cover is full screen, with no action bar over its picture.
		assertNull(cover.getSupportActionBar());

		// After the cover's second the main screen opens and the cover closes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// idleFor ran every task that fell due within the next 1000 ms of looper time, and the
		// delayed hand-over to MyFragmentActivity is among them.
		assertNotNull(started(cover, MyFragmentActivity.class));
		assertTrue(cover.isFinishing());
	}

	@Test
	public void quitOrTheMarketOnTheRefusalLeaveTheMainScreenUnopened() throws Exception {
		// Each button is tried on a fresh cover, and reset clears the previous round's dialog so
		// that waitFor cannot match a stale one.
		for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			ShadowAlertDialog.reset();
			MainActivity cover = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			tapOnScreen(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			assertTrue(cover.isFinishing());
			// Drains every activity the cover started and requires each one to be a view intent
			// for the market page, so the main screen was never started; an empty queue also
			// passes.
			for (Intent next; (next = shadowOf(cover).getNextStartedActivity()) != null;)
				assertEquals(Intent.ACTION_VIEW, next.getAction());
		}
	}

	@Test
	@Config(qualifiers = "sw-rKE")
	public void unknownDeviceLanguageFallsBackToEnglish() {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("en", prefLang());
	}

	@Test
	public void versionChangesDeleteTheDatabasesTheyConcern() {
		// A saved 1.15 loses both databases, a saved 1.20 loses only globalweather_db, and a saved
		// 1.16, the version the start writes back, keeps both.
		assertEquals("[false, false]", startWithMarkers("1.15"));
		assertEquals("[false, true]", startWithMarkers("1.20"));
		assertEquals("[true, true]", startWithMarkers("1.16"));
	}

	/** Starts the cover over marked databases; tells which marks survived: [globalweather, myweather]. */
	private String startWithMarkers(String savedVersion) {
		String[] names = { "globalweather_db", "myweather_db" };
		for (String name : names) {
			// Deleting first means openOrCreateDatabase makes a new file, so the marker table is
			// the only trace of this setup.
			app().deleteDatabase(name);
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath(name), null);
			db.execSQL("create table marker (x)");
			db.close();
		}
		app().getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE).edit()
				.putString("pre_version_name", savedVersion).commit();
		// Starting the cover is the step that may delete either database; the marks are checked
		// only after it.
		Robolectric.buildActivity(MainActivity.class).setup();
		boolean[] kept = new boolean[2];
		for (int i = 0; i < 2; i++) {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(names[i]).getPath(), null, SQLiteDatabase.OPEN_READONLY);
			// sqlite_master holds one row for the marker table when it survived; a database the
			// start deleted and copied back has none.
			kept[i] = db.rawQuery("select name from sqlite_master where name='marker'", null).getCount() == 1;
			db.close();
		}
		// Whatever version was saved, every start leaves "1.16" as the saved version.
		assertEquals("1.16", app().getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE).getString("pre_version_name", null));
		return java.util.Arrays.toString(kept);
	}

	/**
	 * Returns the first column of the first row and closes the cursor; an empty cursor fails the
	 * test instead of returning null.
	 */
	private static String firstString(android.database.Cursor c) {
		assertTrue(c.moveToFirst());
		String s = c.getString(0);
		c.close();
		return s;
	}
}
