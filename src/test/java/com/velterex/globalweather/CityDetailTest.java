/*
 * Tests the city detail page: its shown values and tap areas, the swiping between cities, refresh,
 * the daily and three-hour charts, and the way back to the continent grid. Every test first calls
 * startApp and adds cities through addByName, then reaches the page through openDetail, which taps
 * a grid cell and waits with settle for the page's loader to finish. Expected values are read
 * straight from the SQL_REC database or from TemperView's private fields by reflection, so the
 * tests compare the screen with the stored rows. Chart tests draw each chart on a bitmap twice its
 * height and fail when anything lands below the chart's foot.
 */
package com.velterex.globalweather;

import static com.velterex.globalweather.AddCityTest.addByName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Uses the default graphics mode unless a test asks for NATIVE, which the drawing and pixel checks
 * need.
 */
@RunWith(RobolectricTestRunner.class)
public class CityDetailTest extends AppTestBase {

	/** A common phone, 720 pixels wide: the charts draw their widest rows there. */
	private static final String PHONE = "w360dp-h640dp-xhdpi";

	/**
	 * Class names of the daily charts, indexed by their position in the chart list. The hourly
	 * charts carry the same names with the prefix Hour_ but skip ThreeTimes.
	 */
	private static final String[] DAY_CHARTS = { "LineChartView", "LineChartView_MinMax", "LineChartView_ThreeTimes",
		"LineChartView_Prec", "LineChartView_Wind", "LineChartView_Pres", "LineChartView_Humi", "LineChartView_Cloud" };

	@Test
	public void showsTheSavedCityAndItsTapsAndSwipesThroughTheCitiesWrappingAround() throws Exception {
		MyFragmentActivity main = startApp();
		addByName(main, "london", "London");
		addByName(main, "paris", "Paris");
		// A weather answer without precipitation counts as none.
		SQL_REC.getSignleton(app()).getWritableDatabase().execSQL("update cache_myWeather set prec_value=null, prec_unit=null, prec_mode=null");
		TemperFragment detail = openDetail(main, 0);
		assertEquals(app().getString(R.string.ht_weather_precip_sod) + ": 0mm/3h", TemperFragment.btmScrollText.getText().toString());
		assertEquals("London", detail.cityName);
		// The temperature is shown rounded, so a stored 14.6 is expected as "15".
		assertEquals(String.valueOf(Math.round(stored("London", "temp_value"))), field(detail.temperView, "tempValue"));
		assertEquals("°C", field(detail.temperView, "tempUnit"));

		// Draws the view once so that the tap rectangles read by tapArea hold laid-out values.
		drawInPlace(detail.temperView);
		tapArea(detail.temperView, "cityRect");
		assertEquals("Lat: " + MyFunc.digitTwo(stored("London", "lat")) + ", Lon: " + MyFunc.digitTwo(stored("London", "lon")),
				TemperFragment.btmScrollText.getText().toString());
		tapArea(detail.temperView, "tempRect");
		assertEquals("°F", field(detail.temperView, "tempUnit"));
		// The switch converts the already rounded Celsius value, for example 14.6 to 15, then 15 ×
		// 1.8 + 32 = 59.
		assertEquals(String.valueOf(Math.round(Math.round(stored("London", "temp_value")) * 1.8f + 32)), field(detail.temperView, "tempValue"));

		// A finger's swipe to the left flips one page.
		swipeLeft(detail.viewFlipper);
		// A child count of 1 means the flip animation has ended and the old page has been removed.
		waitFor(() -> "Paris".equals(detail.cityName) && detail.viewFlipper.getChildCount() == 1);
		settle(detail);
		assertEquals("Paris", detail.cityName);
		// With two cities, flinging forward from Paris wraps around to London, and flinging back
		// returns to Paris.
		detail.viewFlipper.flingToNext();
		waitFor(() -> "London".equals(detail.cityName));
		detail.viewFlipper.flingToPrevious();
		waitFor(() -> "Paris".equals(detail.cityName));
		settle(detail);
	}

	@Test
	public void theBarSwitchShowsTheTickerInsteadOfThePageButtonsAndBack() throws Exception {
		MyFragmentActivity main = startApp();
		addByName(main, "london", "London");
		TemperFragment detail = openDetail(main, 0);
		View[] buttons = { MyFragmentActivity.btnConti, MyFragmentActivity.btnLineChart, MyFragmentActivity.btn3hLineChart, MyFragmentActivity.btnRefresh };
		// The history button switches the bottom bar over to the ticker, hiding the four page
		// buttons.
		tapOnScreen(main.findViewById(R.id.btn_history));
		for (View button : buttons)
			assertFalse(button.isShown());
		drawInPlace(detail.temperView);
		tapArea(detail.temperView, "cityRect");
		// After the switch, a tap on the city area shows the coordinates in the ticker instead of
		// leaving it hidden.
		assertTrue(TemperFragment.btmScrollText.isShown());
		assertEquals("Lat: " + MyFunc.digitTwo(stored("London", "lat")) + ", Lon: " + MyFunc.digitTwo(stored("London", "lon")),
				TemperFragment.btmScrollText.getText().toString());

		tapOnScreen(main.findViewById(R.id.btn_history));
		for (View button : buttons)
			assertTrue(button.isShown());
		assertFalse(TemperFragment.btmScrollText.isShown());
	}

	@Test
	public void fahrenheitIsShownWhenChosen() throws Exception {
		// The unit is stored before startApp, so the detail page reads Fahrenheit from the start
		// without any tap.
		app().getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE).edit()
				.putString("pref_temp_unit", MyFunc.TEMPER_SCALE_FAHRENHEIT).commit();
		MyFragmentActivity main = startApp();
		addByName(main, "tokyo", "Tokyo");
		TemperFragment detail = openDetail(main, 0);
		assertEquals("°F", field(detail.temperView, "tempUnit"));
		assertEquals(String.valueOf(Math.round(Math.round(stored("Tokyo", "temp_value")) * 1.8f + 32)), field(detail.temperView, "tempValue"));
	}

	@Test
	public void refreshFetchesStaleDataAndOnlyAnimatesForFreshData() throws Exception {
		MyFragmentActivity main = startApp();
		addByName(main, "seoul", "Seoul");
		TemperFragment detail = openDetail(main, 0);
		// The cached row was just fetched by addByName, so it is fresh.
		String fresh = lstTime();
		tapOnScreen(MyFragmentActivity.btnRefresh);
		// Idles, sleeps half a second and idles again, giving any fetch time to finish. An
		// unchanged lstTime shows that no fetch ran for fresh data.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(fresh, lstTime());

		// Pushing lstTime one minute past the ten-minute limit makes the row stale, so the next
		// refresh must fetch it.
		long old = System.currentTimeMillis() - MyFunc.tenMins - 60000;
		SQL_REC.getSignleton(app()).getWritableDatabase().execSQL("update cache_myWeather set lstTime=?", new Object[] { old });
		tapOnScreen(MyFragmentActivity.btnRefresh);
		waitFor(() -> Long.parseLong(lstTime()) > old);
		// After the fetch, the day-forecast query must count exactly MyFunc.forecastDay rows.
		assertEquals(MyFunc.forecastDay, AddCityTest.count("select * from myWeather_forecast_day"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = PHONE)
	public void dailyChartsDrawTheStoredForecastInTheChosenUnits() throws Exception {
		// The unit preferences are stored before startApp so that the charts read them when they
		// are built.
		app().getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE).edit()
				.putString("pref_wind_unit", MyFunc.TEMPER_SCALE_CELSIUS.equals("") ? "" : "km/h")
				.putString("pref_press_unit", MyFunc.TEMPER_PRES_MMHG).commit();
		MyFragmentActivity main = startApp();
		addByName(main, "rome", "Rome");
		// The long custom name pushes the charts down the page, which is where drawing past their
		// foot would show.
		SQL_REC.getSignleton(app()).getWritableDatabase().execSQL("update myWeather set custom_cityName=?", new Object[] { LONG_NAME });
		TemperFragment detail = openDetail(main, 0);
		tapOnScreen(MyFragmentActivity.btnLineChart);
		waitFor(() -> detail.lineChart != null);

		// The expected values are built from the stored rows in idx order, the same order in which
		// the page is expected to hold them.
		Cursor c = SQL_REC.getSignleton(app()).getReadableDatabase().rawQuery("select * from myWeather_forecast_day order by idx", null);
		List<String> days = new ArrayList<String>(), wind = new ArrayList<String>(), pressure = new ArrayList<String>();
		List<Integer> temps = new ArrayList<Integer>();
		while (c.moveToNext()) {
			days.add(c.getString(c.getColumnIndex("day_date")));
			// The value is rounded before conversion, for example 4.4 to 4, then × 3.6 = 14.4,
			// which rounds to "14".
			wind.add("" + Math.round(Math.round(Float.parseFloat(c.getString(c.getColumnIndex("speed_value")))) * 3.6));
			// The value is rounded before conversion, for example 1013 × 0.75006168 = 759.8, which
			// rounds to "760".
			pressure.add("" + Math.round(Math.round(Float.parseFloat(c.getString(c.getColumnIndex("pres_value")))) * 0.75006168));
			temps.add(Math.round(Float.parseFloat(c.getString(c.getColumnIndex("temp_value")))));
		}
		c.close();
		// Each day has its own weather, so the temperature line is not flat.
		assertTrue(temps.toString(), new java.util.HashSet<Integer>(temps).size() > 1);
		assertEquals(days, java.util.Arrays.asList(detail.hourTimes));
		assertEquals(wind, java.util.Arrays.asList(detail.windSpeeds));
		assertEquals(pressure, java.util.Arrays.asList(detail.presValues));

		// Each chart is picked through the title's popup list, then it must have the expected
		// class, be visible and draw inside its own height.
		for (int id = 0; id < DAY_CHARTS.length; id++) {
			View chart = pickChart(detail, id);
			assertEquals(DAY_CHARTS[id], chart.getClass().getSimpleName());
			assertEquals(View.VISIBLE, chart.getVisibility());
			drawsWithin(chart);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = PHONE)
	public void threeHourChartsShowNightIconsOutsideDaylight() throws Exception {
		MyFragmentActivity main = startApp();
		addByName(main, "toronto", "Toronto");
		SQL_REC.getSignleton(app()).getWritableDatabase().execSQL("update myWeather set custom_cityName=?", new Object[] { LONG_NAME });
		// Toronto is five hours behind UTC in winter: daylight from 07:00 to 16:00 local time.
		SQL_REC.getSignleton(app()).getWritableDatabase().execSQL("update cache_myWeather set sun_rise='2026-12-15T12:00:00', sun_set='2026-12-15T21:00:00'");
		// The first hourly slot is stored with a day icon, but at 08:00 UTC it falls before
		// sunrise.
		SQL_REC.getSignleton(app()).getWritableDatabase().execSQL("update myWeather_forecast_hour set time_from='2026-12-15T08:00:00', wea_icon='10d' where idx=(select min(idx) from myWeather_forecast_hour)");
		// The last slot is stored with a night icon, but at 17:00 UTC it falls inside daylight.
		SQL_REC.getSignleton(app()).getWritableDatabase().execSQL("update myWeather_forecast_hour set time_from='2026-12-15T17:00:00', wea_icon='10n' where idx=(select max(idx) from myWeather_forecast_hour)");
		TemperFragment detail = openDetail(main, 0);
		tapOnScreen(MyFragmentActivity.btn3hLineChart);
		waitFor(() -> detail.hourLineChart != null);
		// The first slot is expected at local hour 03 with the night icon and the last at 12 with
		// the day icon. This shows that the page picks the icon from sunrise and sunset, not from
		// the stored suffix.
		assertEquals("03", detail.hourTimes[0]);
		assertEquals("10n", detail.timeLabels[0]);
		assertEquals("12", detail.hourTimes[MyFunc.time_section - 1]);
		assertEquals("10d", detail.timeLabels[MyFunc.time_section - 1]);
		// Seven hourly charts. From list position 2 on, the name index is shifted by one because
		// ThreeTimes has no hourly chart, for example position 2 expects Hour_LineChartView_Prec.
		for (int id = 0; id < 7; id++) {
			View chart = pickChart(detail, id);
			assertEquals("Hour_" + DAY_CHARTS[id < 2 ? id : id + 1], chart.getClass().getSimpleName());
			drawsWithin(chart);
		}
	}

	@Test
	public void continentButtonGoesBackToTheCitysContinentPage() throws Exception {
		MyFragmentActivity main = startApp();
		addByName(main, "tokyo", "Tokyo");
		addByName(main, "london", "London");
		ContinentFragment grid = (ContinentFragment) page(main);
		// Pager item 2 corresponds to pageViews index 1, the Europe page, whose first cell is
		// London.
		grid.viewPager.setCurrentItem(2);
		waitFor(() -> grid.refrPagePos == 1);
		TemperFragment detail = openDetail(main, 0);
		assertEquals("London", detail.cityName);
		tapOnScreen(MyFragmentActivity.btnConti);
		// The grid must have rebuilt its page views before its continent and pager position can be
		// checked.
		waitFor(() -> page(main) instanceof ContinentFragment && ((ContinentFragment) page(main)).pageViews != null);
		ContinentFragment back = (ContinentFragment) page(main);
		assertEquals("eu", back.sContiCode);
		// Returning from the detail page keeps London's continent and the pager item it was opened
		// from.
		assertEquals(2, back.viewPager.getCurrentItem());
	}

	/** A name that takes three lines above the charts, which sit lower on the page under it. */
	private static final String LONG_NAME = "The house of my grandparents by the old harbour lighthouse at the far end of the long pier road";

	/** Taps the cell at position of the shown continent page and waits for the detail page. */
	static TemperFragment openDetail(MyFragmentActivity main, int position) throws Exception {
		ContinentFragment grid = (ContinentFragment) page(main);
		// The grid view is taken from the page at refrPagePos, the continent page shown at the
		// moment.
		GridView cells = (GridView) grid.pageViews[grid.refrPagePos].findViewById(R.id.pageViewGridView);
		// Lets the grid lay out its children so that getChildAt(position) returns a cell.
		shadowOf(Looper.getMainLooper()).idle();
		cells.performItemClick(cells.getChildAt(position), position, position);
		// The detail page is ready once it has replaced the grid and created its temperView.
		waitFor(() -> page(main) instanceof TemperFragment && ((TemperFragment) page(main)).temperView != null);
		settle((TemperFragment) page(main));
		return (TemperFragment) page(main);
	}

	/** Waits for the page's loader and lets its message run, so nothing is left for the next test. */
	static void settle(TemperFragment detail) throws Exception {
		// A thread that was never started, or one that has finished, both end the wait.
		waitFor(() -> detail.refreshThread == null || !detail.refreshThread.isAlive());
		// Runs the message the loader posted on finishing, so that it does not reach a later test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the chart list from the page title and picks chart id. */
	private static View pickChart(TemperFragment detail, int id) {
		// A tap on the title opens the popup list of charts, and the item click then swaps the
		// shown chart.
		tapOnScreen(detail.pageView.findViewById(R.id.dig_city_name_title_layout));
		ListView list = (ListView) detail.popupWindow.getContentView().findViewById(R.id.myforecast_list_weather_other);
		list.performItemClick(list.getAdapter().getView(id, null, list), id, id);
		shadowOf(Looper.getMainLooper()).idle();
		int[] ids = { R.id.lineChártViewLayoutColorDefault, R.id.lineChártView_minMax, R.id.lineChártViewCompare, R.id.lineChártView_prec,
			R.id.lineChártView_wind, R.id.lineChártView_pres, R.id.lineChártView_humi, R.id.lineChártView_cloud };
		boolean daily = detail.showMode.getMode() == detail.showMode.modeFirst;
		// In hourly mode the Compare layout has no entry, so positions from 2 on map one slot
		// further, for example list position 2 maps to the precipitation layout.
		View chart = detail.pageView.findViewById(ids[daily || id < 2 ? id : id + 1]);
		assertNotNull(chart);
		return chart;
	}

	/** Draws view where the window lays it out, on a picture twice its height, so that what it draws below its foot shows too. */
	static Bitmap drawInPlace(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// Doubling the height leaves room below the foot, so drawing past the bottom lands on
		// visible rows instead of being lost.
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight() * 2, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		return picture;
	}

	/** Draws chart as the screen shows it: nothing that it draws may fall below its foot, where the screen cuts it off. */
	static void drawsWithin(View chart) {
		Bitmap picture = drawInPlace(chart);
		int[] row = new int[picture.getWidth()];
		// Scans only the lower half, from the last row up to the chart's height. Any pixel that is
		// not fully transparent fails the test; for example, a 300 px chart with ink in row 310
		// reports "draws down to 311 of its 300 px".
		for (int y = picture.getHeight() - 1; y >= chart.getHeight(); y--) {
			picture.getPixels(row, 0, row.length, 0, y, row.length, 1);
			for (int pixel : row)
				if (Color.alpha(pixel) != 0)
					throw new AssertionError(chart.getClass().getSimpleName() + " draws down to " + (y + 1) + " of its " + chart.getHeight() + " px");
		}
	}

	/** Taps the middle of a TemperView's tap area through the window. */
	static void tapArea(TemperView view, String area) throws Exception {
		// The area is a private RectF of TemperView in view coordinates, so its centre is tapped
		// relative to the view.
		RectF r = (RectF) field(view, area);
		tapOnScreen(view, r.centerX(), r.centerY());
	}

	/** Swipes from right to left across view as a finger does, through the window. */
	static void swipeLeft(View view) {
		Rect at = onScreen(view);
		View window = view.getRootView();
		long now = SystemClock.uptimeMillis();
		float y = at.exactCenterY();
		// Starts 20 px inside the right edge at the vertical centre of the view.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.right - 20, y, 0));
		// Five moves 20 ms apart, each an eighth of the width further left. For a 720 px view the
		// finger goes from 700 down to 250 over 120 ms, fast and far enough to count as a fling.
		for (int i = 1; i <= 5; i++)
			window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, at.right - 20 - i * at.width() / 8f, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, at.right - 20 - 5 * at.width() / 8f, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Object field(Object o, String name) throws Exception {
		// Looks only in the runtime class itself, so a field declared in a superclass is not found
		// and causes an exception.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static float stored(String city, String column) {
		// Joins the city's row to its cache row by idx and returns the chosen column of the first
		// match as a float.
		Cursor c = SQL_REC.getSignleton(app()).getReadableDatabase().rawQuery(
				"select b." + column + " from myWeather a join cache_myWeather b on a.idx=b.myWeather_id where a.city=?", new String[] { city });
		c.moveToFirst();
		float v = c.getFloat(0);
		c.close();
		return v;
	}

	private static String lstTime() {
		// Reads the first cache row without a filter, so the callers rely on a single city being
		// saved.
		Cursor c = SQL_REC.getSignleton(app()).getReadableDatabase().rawQuery("select lstTime from cache_myWeather", null);
		c.moveToFirst();
		String t = c.getString(0);
		c.close();
		return t;
	}
}
