/*
 * Robolectric tests that drive the add-city page as a user would: type a query, wait for hits, tap
 * a row, then check the myWeather tables and the continent grid's cell texts. StubServer answers
 * the web requests, and its down set makes a host or path refuse, which each test clears again in
 * finally. The static helpers wait on the myWeather row count and the shown page, then idle the
 * main looper so the grid is built before assertions read it.
 */
package com.velterex.globalweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddCityTest extends AppTestBase {

	@Test
	public void addsCitiesByNameAndByCoordinatesAndShowsThemByContinent() throws Exception {
		MyFragmentActivity main = startApp();
		// A server time fetched 40 minutes ago is used again, moved on by the time since.
		long fetched = System.currentTimeMillis() - 40 * MyFunc.oneMins;
		// The server time is written in UTC with the same pattern that parses the saved row below.
		java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
		utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		PrefSystem.setServerTime(app(), utc.format(fetched));
		// Storing the device time at which the server time was taken lets the app add the 40
		// minutes passed since then.
		PrefSystem.setUserTimeInMillis(app(), fetched);
		addByName(main, "tokyo", "Tokyo");
		Cursor saved = SQL_REC.getSignleton(app()).getReadableDatabase().rawQuery("select serverTime from myWeather", null);
		saved.moveToFirst();
		// The saved serverTime must lie within two minutes of now, which holds only if the 40
		// minutes were added to the stale value.
		assertTrue(saved.getString(0), Math.abs(utc.parse(saved.getString(0)).getTime() - System.currentTimeMillis()) < 2 * MyFunc.oneMins);
		saved.close();
		addByName(main, "london", "London");
		// Paris goes through the third path, entry by latitude and longitude.
		addByCoordinates(main, "48.8566", "2.3522");

		assertEquals("[Tokyo/jp/as, London/gb/eu, Paris/fr/eu]", savedCities());
		ContinentFragment grid = (ContinentFragment) page(main);
		// Page 0 is the as page. Page 1 holds both European cities in saving order.
		assertEquals("as", grid.contiCodes[0]);
		assertEquals("[Tokyo]", cellTexts(grid, 0, R.id.gridCity).toString());
		assertEquals("[London, Paris]", cellTexts(grid, 1, R.id.gridCity).toString());
		// The city added by coordinates is found in the city table, so its country shows by name.
		assertEquals("[United Kingdom, France]", cellTexts(grid, 1, R.id.gridCountry).toString());
		// The cell holds the stored weather: the temperature in °C and the weather text.
		Cursor c = SQL_REC.getSignleton(app()).slt_gridMyWea("eu");
		c.moveToFirst();
		// The expected text rounds the stored Celsius value in the same way the cell shows it.
		assertEquals(Math.round(c.getFloat(c.getColumnIndex("temp_value"))) + "°C", cellTexts(grid, 1, R.id.gridTemp).get(0));
		c.close();
		assertFalse(cellTexts(grid, 1, R.id.gridWeaValue).get(0).isEmpty());
		// The cache, the daily and the 3-hour forecasts are stored for each city.
		assertEquals(3, count("select * from cache_myWeather"));
		// Each city stores forecastDay daily rows and time_section 3-hour rows, so three cities
		// give three times as many.
		assertEquals(3 * MyFunc.forecastDay, count("select * from myWeather_forecast_day"));
		assertEquals(3 * MyFunc.time_section, count("select * from myWeather_forecast_hour"));
	}

	@Test
	public void aSavedCityIsShownAgainWithoutSavingIt() throws Exception {
		MyFragmentActivity main = startApp();
		addByName(main, "tokyo", "Tokyo");
		// Picking Tokyo a second time must raise the already-used toast and leave a single row.
		pick(main, "tokyo", "Tokyo");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app().getString(R.string.notify_usedPrompt), ShadowToast.getTextOfLatestToast());
		assertEquals(1, count("select * from myWeather"));
	}

	@Test
	public void aWeatherServiceAnsweringWithAnErrorEndsTheSearchWithItsMessage() throws Exception {
		MyFragmentActivity main = startApp();
		// The whole service refuses: the connection's error.
		StubServer.down.add("api.openweathermap.org");
		try {
			pick(main, "tokyo", "Tokyo");
			waitFor(() -> app().getString(R.string.connect_error).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StubServer.down.remove("api.openweathermap.org");
		}
		// Idling runs the posted work that dismisses the progress dialog before the assertion
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((GlobalFragment) page(main)).progressDialog.isShowing());
		// Only the daily forecast refuses: the weather comes back incomplete.
		StubServer.down.add("api.openweathermap.org/data/2.5/forecast/daily");
		try {
			pick(main, "tokyo", "Tokyo");
			// The expected text is built the same way: the message followed by _1.
			waitFor(() -> (app().getString(R.string.mywea_err_wea) + "_1").equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StubServer.down.remove("api.openweathermap.org/data/2.5/forecast/daily");
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((GlobalFragment) page(main)).progressDialog.isShowing());
		// Neither failure saved a row.
		assertEquals(0, count("select * from myWeather"));
	}

	@Test
	public void recordsTheAppMakesItselfHoldEveryTable() throws Exception {
		MyFragmentActivity main = startApp();
		// Without the bundled records, the app makes its own.
		dropRecordDatabase();
		// With myweather_db deleted too, the record tables have to be made before the city can be
		// saved.
		app().deleteDatabase("myweather_db");
		addByName(main, "tokyo", "Tokyo");
		// A city's full set of daily rows shows that the made tables accept data.
		assertEquals(MyFunc.forecastDay, count("select * from myWeather_forecast_day"));
	}

	@Test
	public void aNameWithDigitsStartsNoSearch() throws Exception {
		MyFragmentActivity main = startApp();
		tapOnScreen(MyFragmentActivity.btnAdd);
		shadowOf(Looper.getMainLooper()).idle();
		GlobalFragment search = (GlobalFragment) page(main);
		// Digits keep the loading view hidden. Letters alone show it.
		search.cityEdit.setText("paris 2024");
		assertEquals(View.GONE, search.loadingLayout.getVisibility());
		search.cityEdit.setText("pari");
		assertEquals(View.VISIBLE, search.loadingLayout.getVisibility());
	}

	@Test
	public void onWifiTheWorldCitySearchAddsOnlineCitiesUntilTheThrottleFreezesIt() throws Exception {
		// Wi-Fi is set before the app starts, so the connection type already reads WIFI.
		setWifi();
		MyFragmentActivity main = startApp();
		addByName(main, "reykjavik", "Reykjavik");
		// xx stands for a null contiCode in savedCities, so this checks that Reykjavik was saved
		// with no continent.
		assertEquals("[Reykjavik/is/xx]", savedCities());
		assertEquals("[Iceland]", cellTexts((ContinentFragment) page(main), 0, R.id.gridCountry).toString());

		// After five online searches, online search is paused for an hour: only local hits remain.
		PrefSystem.setAttackTime(app(), System.currentTimeMillis());
		GlobalFragment search = openSearch(main);
		search.cityEdit.setText("helsinki");
		waitFor(() -> app().getString(R.string.notify_apiAttack).equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		waitFor(() -> search.loadingLayout.getVisibility() == View.GONE);
		// With the online search paused, the list must end empty.
		assertEquals(0, search.resultList.getAdapter().getCount());
	}

	@Test
	public void theCellShowsTheTemperatureInTheChosenUnit() throws Exception {
		// The unit is committed before the app starts, so the first grid already uses it.
		app().getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE).edit()
				.putString("pref_temp_unit", MyFunc.TEMPER_SCALE_FAHRENHEIT).commit();
		MyFragmentActivity main = startApp();
		addByName(main, "sydney", "Sydney");
		Cursor c = SQL_REC.getSignleton(app()).slt_gridMyWea("oc");
		c.moveToFirst();
		int celsius = Math.round(c.getFloat(c.getColumnIndex("temp_value")));
		c.close();
		// The Celsius value is rounded first and then converted: 20 gives 20 * 1.8 + 32 = 68 °F.
		assertEquals(Math.round(celsius * 1.8f + 32) + "°F", cellTexts((ContinentFragment) page(main), 0, R.id.gridTemp).get(0));
	}

	@Test
	public void eachClockTickMovesTheCellTimeOnByAMinute() throws Exception {
		MyFragmentActivity main = startApp();
		addByName(main, "seoul", "Seoul");
		ContinentFragment grid = (ContinentFragment) page(main);
		// The clock service binds asynchronously, so the test waits until it is stored on the
		// page.
		waitFor(() -> grid.timerService != null);
		String before = (String) ((Map<?, ?>) grid.receiver.gridData.get(0)).get("gridFullTime");
		// A zero delay fires the tick at once instead of at the next full minute.
		grid.timerService.schedule(0);
		waitFor(() -> !before.equals(((Map<?, ?>) grid.receiver.gridData.get(0)).get("gridFullTime")));
		java.util.Calendar expected = java.util.Calendar.getInstance();
		expected.setTime(MyFunc.strToDate(before));
		expected.add(java.util.Calendar.MINUTE, 1);
		String after = (String) ((Map<?, ?>) grid.receiver.gridData.get(0)).get("gridFullTime");
		// The time must move by exactly one minute.
		assertEquals(expected.getTime(), MyFunc.strToDate(after));
		// Characters 11 to 16 of yyyy-MM-dd HH:mm:ss are HH:mm, the time the cell shows.
		assertEquals(after.substring(11, 16), cellTexts(grid, 0, R.id.gridTime).get(0));
	}

	/**
	 * Waits until the shown page is the search fragment with its view built, so its fields exist
	 * before use.
	 */
	static GlobalFragment openSearch(MyFragmentActivity main) throws Exception {
		tapOnScreen(MyFragmentActivity.btnAdd);
		waitFor(() -> page(main) instanceof GlobalFragment && page(main).getView() != null);
		return (GlobalFragment) page(main);
	}

	/** Searches query on the add-city page and taps the hit named pick. */
	static void pick(MyFragmentActivity main, String query, String pick) throws Exception {
		GlobalFragment search = openSearch(main);
		search.cityEdit.setText(query);
		// Hits arrive asynchronously, so the helper waits for at least one row.
		waitFor(() -> search.resultList.getAdapter().getCount() > 0);
		ListView list = search.resultList;
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((String) list.getAdapter().getItem(i)).startsWith(pick + "@"))
				row = i;
		assertTrue(pick + " not listed", row >= 0);
		// performItemClick takes a row view, so one is built from the adapter.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/**
	 * Waits for a new myWeather row and for the continent page with its grid lists, then idles the
	 * looper so pending posts have run.
	 */
	static void addByName(MyFragmentActivity main, String query, String pick) throws Exception {
		int before = count("select * from myWeather");
		pick(main, query, pick);
		waitFor(() -> count("select * from myWeather") > before && page(main) instanceof ContinentFragment
				&& ((ContinentFragment) page(main)).gridLists != null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void addByCoordinates(MyFragmentActivity main, String lat, String lon) throws Exception {
		int before = count("select * from myWeather");
		GlobalFragment search = openSearch(main);
		// btnChange switches the page to coordinate entry before the two fields are filled.
		search.getView().findViewById(R.id.btnChange).performClick();
		search.latEdit.setText(lat);
		search.lonEdit.setText(lon);
		search.searchButton.performClick();
		waitFor(() -> count("select * from myWeather") > before && page(main) instanceof ContinentFragment
				&& ((ContinentFragment) page(main)).gridLists != null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Makes the shadowed ConnectivityManager report a connected Wi-Fi network.
	 */
	static void setWifi() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Counts the rows of any query on the record database and closes the cursor before returning.
	 */
	static int count(String sql) {
		Cursor c = SQL_REC.getSignleton(app()).getReadableDatabase().rawQuery(sql, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** "city/countryCode/continent" of each saved city, in saving order. */
	static String savedCities() {
		Cursor c = SQL_REC.getSignleton(app()).getReadableDatabase().rawQuery("select city, countryCode, contiCode from myWeather order by idx", null);
		List<String> out = new ArrayList<String>();
		while (c.moveToNext())
			out.add(c.getString(0) + "/" + c.getString(1) + "/" + (c.isNull(2) ? "xx" : c.getString(2)));
		c.close();
		return out.toString();
	}

	/** The texts of view id in the cells of continent page i. */
	static List<String> cellTexts(ContinentFragment grid, int i, int id) {
		// getView with no recycled view builds every cell fresh, so the texts match the adapter's
		// data even for cells off screen.
		GridView cells = (GridView) grid.pageViews[i].findViewById(R.id.pageViewGridView);
		List<String> out = new ArrayList<String>();
		for (int k = 0; k < cells.getAdapter().getCount(); k++)
			out.add(((TextView) cells.getAdapter().getView(k, null, cells).findViewById(id)).getText().toString());
		return out;
	}
}
