/*
 * Robolectric tests of the settings entries, the drawer's feedback, about and developer-apps
 * items, the app's content provider and the JsonParser and XmlParser coordinate tools. Drawer
 * items are opened by calling onNavigationDrawerItemSelected directly with 1, 1 and the item's
 * index. Settings entries are opened by running the click listeners that SettingsTest.find
 * locates. Results are read from started intents, toasts, dialogs, StubServer.feedback and the
 * database files.
 */
package com.velterex.globalweather;

import static com.velterex.globalweather.SettingsTest.find;
import static com.velterex.globalweather.SettingsTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoreTest extends AppTestBase {

	@Test
	public void shareAndTheProductEntriesOpenTheirPages() throws Exception {
		setActivity settings = openSettings(startApp()).get();
		click(settings, "pref_share");
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT, and its text must end with the market
		// id URL.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(MyFunc.marketIdURL_2));

		click(settings, "pref_product_1");
		assertEquals(app().getString(R.string.product_1_url), shadowOf(settings).getNextStartedActivity().getDataString());
		click(settings, "pref_product_2");
		assertEquals(app().getString(R.string.product_2_url), shadowOf(settings).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackNeedsATitleAndAValidAddressThenReachesTheServer() throws Exception {
		// Clearing the list makes index 0 below this test's own submission.
		StubServer.feedback.clear();
		MyFragmentActivity main = startApp();
		main.onNavigationDrawerItemSelected(1, 1, 1, main);
		shadowOf(Looper.getMainLooper()).idle();
		main.feedbackPopup.getContentView().requestFocus();
		// A back key sent to the focused popup content dismisses the popup, and reopening it gives
		// a fresh form.
		main.feedbackPopup.getContentView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.feedbackPopup.isShowing());
		main.onNavigationDrawerItemSelected(1, 1, 1, main);
		View form = main.feedbackPopup.getContentView();
		EditText title = (EditText) form.findViewById(R.id.feedback_title);
		((EditText) form.findViewById(R.id.feedback_content)).setText("The clock is late.");
		form.findViewById(R.id.feedback_submit).performClick();
		// Content without a title is refused with a toast before any address check.
		assertEquals(app().getString(R.string.feedback_fill_in_info), ShadowToast.getTextOfLatestToast());

		title.setText("Clock");
		((EditText) form.findViewById(R.id.feedback_email)).setText("not an address");
		form.findViewById(R.id.feedback_submit).performClick();
		assertEquals(app().getString(R.string.error_contact_is_in_valid), ShadowToast.getTextOfLatestToast());
		// An invalid address is refused too, and the popup stays open for correction.
		assertTrue(main.feedbackPopup.isShowing());

		((EditText) form.findViewById(R.id.feedback_email)).setText("me@example.com");
		// Checking the second radio button is what sends type "1" below.
		RadioGroup type = (RadioGroup) form.findViewById(R.id.feedback_type);
		((RadioButton) type.getChildAt(1)).setChecked(true);
		// The licence dialog from start-up is remembered, so the wait below ends only on a new
		// dialog.
		android.app.AlertDialog licence = ShadowAlertDialog.getLatestAlertDialog();
		form.findViewById(R.id.feedback_submit).performClick();
		assertFalse(main.feedbackPopup.isShowing());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != licence);
		assertEquals(app().getString(R.string.feedback_sent), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Map<String, String> sent = StubServer.feedback.get(0);
		assertEquals("1", sent.get("type"));
		assertEquals("Clock", sent.get("title"));
		assertEquals("The clock is late.", sent.get("content"));
		assertEquals("me@example.com", sent.get("email"));
		// The version field joins the app name and the version name with an underscore.
		assertEquals("Global Weather_1.16", sent.get("version"));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		MyFragmentActivity main = startApp();
		main.onNavigationDrawerItemSelected(1, 1, 2, main);
		aboutActivity about = started(main, aboutActivity.class);
		assertEquals("Version 1.16", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		assertEquals(app().getString(R.string.company_name), ((TextView) about.findViewById(R.id.about_title)).getText().toString());
	}

	@Test
	public void theDevelopersAppsAreListedByLabelAndLaunch() throws Exception {
		install("com.velterex.beta", "Beta");
		install("com.velterex.alpha", "Alpha");
		// Aardvark would sort first, so its absence shows the list keeps only the app's own
		// package prefix, sorted by label: Alpha, Beta, then Global Weather.
		install("com.other.aardvark", "Aardvark");
		MyFragmentActivity main = startApp();
		main.onNavigationDrawerItemSelected(1, 1, 3, main);
		ObserveActivity observe = started(main, ObserveActivity.class);
		ListView list = (ListView) observe.findViewById(R.id.listObserver_DragApps);
		waitFor(() -> list.getAdapter().getCount() > 0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.listObserver_text_title)).getText().toString());
		assertEquals("[Alpha, Beta, Global Weather]", titles.toString());

		list.performItemClick(null, 0, 0);
		assertEquals("com.velterex.alpha", shadowOf(observe).getNextStartedActivity().getComponent().getPackageName());
		list.performItemClick(null, 2, 2);
		// Row 2 is this app itself, and tapping it starts nothing.
		assertNull(shadowOf(observe).getNextStartedActivity());
		observe.findViewById(R.id.layout_Go_Developer).performClick();
		assertTrue(shadowOf(observe).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));
	}

	@Test
	public void theProviderInsertsQueriesAndDeletesSavedCities() throws Exception {
		startApp();
		// With notify=true the insert below reaches the registered observer exactly once.
		Uri cities = Uri.parse("content://com.velterex.globalweather/myweather_db/myWeather?notify=true");
		List<Uri> changes = new ArrayList<Uri>();
		app().getContentResolver().registerContentObserver(cities, false, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				changes.add(uri);
			}
		});
		ContentValues lima = new ContentValues();
		lima.put("city", "Lima");
		lima.put("countryCode", "pe");
		app().getContentResolver().insert(cities, lima);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, changes.size());

		Cursor c = app().getContentResolver().query(cities, new String[] { "city" }, "countryCode=?", new String[] { "pe" }, null);
		assertTrue(c.moveToFirst());
		assertEquals("Lima", c.getString(0));
		c.close();
		// For an id URI the selection carries a whole SQL statement, and the cursor holds its
		// result.
		c = app().getContentResolver().query(Uri.parse("content://com.velterex.globalweather/myweather_db/myWeather/1"), null,
				"select count(*) from myWeather", null, null);
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getInt(0));
		c.close();

		assertEquals(1, app().getContentResolver().delete(cities, "city='Lima'", null));
		c = app().getContentResolver().query(cities, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();

		// With the records gone, a query by id copies the bundled ones back.
		dropRecordDatabase();
		// Once the records are dropped and the file deleted, the myWeather query returns null,
		// while cache_myWeather answers with a count of zero.
		app().deleteDatabase("myweather_db");
		Uri byId = Uri.parse("content://com.velterex.globalweather/myweather_db/myWeather/1");
		assertNull(app().getContentResolver().query(byId, null, "select count(*) from myWeather", null, null));
		c = app().getContentResolver().query(byId, null, "select count(*) from cache_myWeather", null, null);
		assertTrue(c.moveToFirst());
		assertEquals(0, c.getInt(0));
		c.close();
	}

	@Test
	public void theCoordinateToolsFillMissingCoordinatesOfKnownPlaces() throws Exception {
		startApp();
		SQLiteDatabase sys = SQLiteDatabase.openDatabase(app().getDatabasePath("globalweather_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Clearing the coordinates gives the parsers rows to fill.
		sys.execSQL("update city set lat=null, lon=null where city_en in ('Kaohsiung', 'London', 'New York')");
		sys.execSQL("update state set lat=null, lon=null where state_en in ('Gauteng', 'California')");
		// Both parsers run on their own threads, so the results are polled for.
		new JsonParser(app()).start();
		new XmlParser(app()).start();
		waitFor(() -> coordinate(sys, "select lat, lon from city where city_en='London'") != null
				&& coordinate(sys, "select lat, lon from city where city_en='New York'") != null
				&& coordinate(sys, "select lat, lon from state where state_en='California'") != null);
		assertEquals("51.5074,-0.1278", coordinate(sys, "select lat, lon from city where city_en='London'"));
		assertEquals("40.7128,-74.006", coordinate(sys, "select lat, lon from city where city_en='New York'"));
		assertEquals("34.0522,-118.2437", coordinate(sys, "select lat, lon from state where state_en='California'"));
		// Kaohsiung and Gauteng came first, and the stand-in knows neither.
		assertNull(coordinate(sys, "select lat, lon from city where city_en='Kaohsiung'"));
		assertNull(coordinate(sys, "select lat, lon from state where state_en='Gauteng'"));
		sys.close();
	}

	/** "lat,lon" of the row, or null while either is missing. */
	private static String coordinate(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		// Joins the two doubles with a comma, so 40.7128 and -74.006 give "40.7128,-74.006"; a
		// null in either column gives null.
		String value = c.isNull(0) || c.isNull(1) ? null : c.getDouble(0) + "," + c.getDouble(1);
		c.close();
		return value;
	}

	private static void click(setActivity settings, String key) {
		Preference pref = find(settings, key);
		// Runs the entry's listener directly, without going through the preference screen's click
		// handling.
		pref.getOnPreferenceClickListener().onPreferenceClick(pref);
	}

	/** Installs an app with a launcher screen. */
	private static void install(String pkg, String label) {
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// nonLocalizedLabel is the label the developer-apps list shows and sorts by.
		info.applicationInfo.nonLocalizedLabel = label;
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		// The activity and its MAIN and LAUNCHER filter make the package show up as launchable,
		// which the list needs.
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
	}
}
