/*
 * Tests the continent grid page: a refresh limited to stale cities, deleting and renaming a city
 * through the long-press menu, and deleting every city of a page. Every test starts the app with
 * cities added through addByName and works through the real grid view. cellMenu opens a cell's
 * menu and picks an entry, button answers the latest alert dialog, and tick forces a TimerService
 * round and waits until the grid's receiver holds new data. Results are checked both in the
 * SQL_REC tables, through idx and lstTime, and in the texts of the shown cells.
 */
package com.velterex.globalweather;

import static com.velterex.globalweather.AddCityTest.addByName;
import static com.velterex.globalweather.AddCityTest.cellTexts;
import static com.velterex.globalweather.AddCityTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContinentPageTest extends AppTestBase {

	/** Starts the app with London and Paris saved, both on the Europe page. */
	private MyFragmentActivity startWithTwoCities() throws Exception {
		MyFragmentActivity main = startApp();
		addByName(main, "london", "London");
		addByName(main, "paris", "Paris");
		return main;
	}

	@Test
	public void refreshFetchesOnlyTheCitiesOlderThanTenMinutes() throws Exception {
		MyFragmentActivity main = startWithTwoCities();
		// Paris, the second cell, is stale and shows an old 99°C.
		long old = System.currentTimeMillis() - MyFunc.tenMins - 60000;
		// Only Paris's cache row gets the old time and the 99, so a refresh that also fetched
		// London would change London's lstTime.
		SQL_REC.getSignleton(app()).getWritableDatabase().execSQL("update cache_myWeather set lstTime=?, temp_value=99 where myWeather_id=" + idx("Paris"), new Object[] { old });
		String londonTime = lstTime("London");
		// Selects the first drawer item again, so the grid shown anew reads the edited row, as the
		// wait for 99°C confirms.
		main.onNavigationDrawerItemSelected(0, 0, 1, main);
		waitFor(() -> ((ContinentFragment) page(main)).gridLists != null && cellTexts((ContinentFragment) page(main), 0, R.id.gridTemp).contains("99°C"));
		tapOnScreen(MyFragmentActivity.btnRefresh);
		waitFor(() -> Long.parseLong(lstTime("Paris")) > old);
		// London was fresh, so its time must stay exactly as it was before the refresh.
		assertEquals(londonTime, lstTime("London"));
		// The fresh values go to Paris's own cell, which keeps its country.
		ContinentFragment grid = (ContinentFragment) page(main);
		waitFor(() -> !cellTexts(grid, 0, R.id.gridTemp).contains("99°C"));
		assertEquals("[United Kingdom, France]", cellTexts(grid, 0, R.id.gridCountry).toString());
		// The continent name shows beside the bar's buttons, none of which covers it.
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottom_bar);
		Rect ticker = onScreen(main.findViewById(R.id.btmViewBottomText));
		// The ticker must have a width and end within the bar before the overlap check below means
		// anything.
		assertTrue(ticker.width() > 0 && ticker.right <= bar.getWidth());
		for (View button : new View[] { MyFragmentActivity.btnAdd, MyFragmentActivity.btnMinus, MyFragmentActivity.btnGps, MyFragmentActivity.btnRefresh })
			assertFalse(Rect.intersects(ticker, onScreen(button)));
	}

	@Test
	public void deleteRemovesTheCityFromAllTablesAndItsCellAndItsNotification() throws Exception {
		MyFragmentActivity main = startWithTwoCities();
		String london = idx("London");
		// London becomes the city chosen for the weather notification, so the delete must clear
		// that choice too.
		app().getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE).edit()
				.putString("pref_noti_wea_city", london).putBoolean("pref_noti_wea", true).commit();
		cellMenu(main, 0, 0);
		// Answering no leaves both cities in the table.
		button(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, count("select * from myWeather"));

		cellMenu(main, 0, 0);
		button(AlertDialog.BUTTON_POSITIVE);
		for (String table : new String[] { "cache_myWeather", "myWeather_forecast_day", "myWeather_forecast_hour" })
			assertEquals(0, count("select * from " + table + " where myWeather_id=" + london));
		assertEquals(0, count("select * from myWeather where idx=" + london));
		assertEquals("[Paris]", cellTexts((ContinentFragment) page(main), 0, R.id.gridCity).toString());
		// The next clock tick keeps it gone.
		tick((ContinentFragment) page(main));
		assertEquals("[Paris]", cellTexts((ContinentFragment) page(main), 0, R.id.gridCity).toString());
		assertNull(app().getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE).getString("pref_noti_wea_city", null));

		// The last city gone, the page goes and the grid's clock stops.
		ContinentFragment grid = (ContinentFragment) page(main);
		// The service is kept here, because the grid may give up its reference once its last city
		// is gone.
		TimerService clock = grid.timerService;
		cellMenu(main, 0, 0);
		button(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, count("select * from myWeather"));
		assertEquals(0, grid.pageViews.length);
		// The grid's clock must stop itself once no city is left to show.
		assertTrue(shadowOf(clock).isStoppedBySelf());
	}

	@Test
	public void renameStoresAndShowsTheNewNameUnlessItIsBlank() throws Exception {
		MyFragmentActivity main = startWithTwoCities();
		cellMenu(main, 0, 1);
		EditText name = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.continent_rename_city);
		assertEquals("London", name.getText().toString());
		name.setText("Home");
		// A name typed but then cancelled must not reach the cell.
		button(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("[London, Paris]", cellTexts((ContinentFragment) page(main), 0, R.id.gridCity).toString());

		cellMenu(main, 0, 1);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.continent_rename_city)).setText("  ");
		// A name of only spaces is refused, and London keeps its name.
		button(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[London, Paris]", cellTexts((ContinentFragment) page(main), 0, R.id.gridCity).toString());

		// After a clock tick a rename keeps the time shown, and the next tick keeps the name.
		ContinentFragment grid = (ContinentFragment) page(main);
		tick(grid);
		List<String> times = cellTexts(grid, 0, R.id.gridTime);
		cellMenu(main, 0, 1);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.continent_rename_city)).setText(" Home ");
		button(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[Home, Paris]", cellTexts(grid, 0, R.id.gridCity).toString());
		// The times shown after the tick must stay the same after the rename.
		assertEquals(times, cellTexts(grid, 0, R.id.gridTime));
		tick(grid);
		assertEquals("[Home, Paris]", cellTexts(grid, 0, R.id.gridCity).toString());
		Cursor c = SQL_REC.getSignleton(app()).slt_MyWeaByIdx(idx("London"));
		c.moveToFirst();
		// The new name is stored in custom_cityName of London's own row.
		assertEquals("Home", c.getString(c.getColumnIndex("custom_cityName")));
		c.close();
	}

	@Test
	public void deleteAllEmptiesThePageAndItsRows() throws Exception {
		MyFragmentActivity main = startWithTwoCities();
		addByName(main, "tokyo", "Tokyo");
		ContinentFragment grid = (ContinentFragment) page(main);
		// A swipe onto the trailing edge page comes back to the last continent.
		grid.viewPager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> grid.viewPager.getCurrentItem() == 2 && grid.refrPagePos == 1);

		tapOnScreen(MyFragmentActivity.btnMinus);
		button(AlertDialog.BUTTON_NEGATIVE);
		// Answering no keeps all three cities.
		assertEquals(3, count("select * from myWeather"));

		tapOnScreen(MyFragmentActivity.btnMinus);
		button(AlertDialog.BUTTON_POSITIVE);
		// Delete all clears only the shown Europe page, so Tokyo on its own page is kept.
		assertEquals("[Tokyo/jp/as]", AddCityTest.savedCities());
		assertEquals(1, grid.pageViews.length);
		// None of the cache rows of the deleted cities is left.
		assertEquals(0, count("select * from cache_myWeather where myWeather_id<>" + idx("Tokyo")));
	}

	/** Long-presses cell position of the shown page and taps menu item. */
	private static void cellMenu(MyFragmentActivity main, int position, int item) {
		ContinentFragment grid = (ContinentFragment) page(main);
		GridView cells = (GridView) grid.pageViews[grid.refrPagePos].findViewById(R.id.pageViewGridView);
		shadowOf(Looper.getMainLooper()).idle();
		// The long-click listener is called directly, because a tap helper cannot produce a long
		// press.
		cells.getOnItemLongClickListener().onItemLongClick(cells, cells.getChildAt(position), position, position);
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = (ListView) menu.findViewById(R.id.grid_item_listview);
		// Item 0 must be the delete entry and item 1 the rename entry, which guards the index that
		// the callers pass.
		assertEquals(item == 0 ? app().getString(R.string.title_choose_delete) : app().getString(R.string.continent_dialog_title_rename_city),
				items.getAdapter().getItem(item));
		items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
		// Picking an entry must close the menu, since the confirm or rename dialog takes its
		// place.
		assertFalse(menu.isShowing());
	}

	/** Runs the grid's next clock tick and waits for it. */
	private static void tick(ContinentFragment grid) throws Exception {
		waitFor(() -> grid.timerService != null);
		// The current data object is remembered so that the wait can tell when the receiver has
		// stored a new one.
		Object before = grid.receiver.gridData;
		// Schedules the next round of the service without delay instead of waiting for its period.
		grid.timerService.schedule(0);
		// Compares by reference, so the wait ends once any new data object arrives, even one with
		// equal contents.
		waitFor(() -> grid.receiver.gridData != before);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void button(int which) {
		// Clicks on the most recent alert dialog, so it must be called right after the dialog in
		// question was opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String idx(String city) {
		// Returns the idx of the first row with that city as a string, ready to be joined into the
		// SQL of the callers.
		Cursor c = SQL_REC.getSignleton(app()).getReadableDatabase().rawQuery("select idx from myWeather where city=?", new String[] { city });
		c.moveToFirst();
		String idx = c.getString(0);
		c.close();
		return idx;
	}

	static String lstTime(String city) {
		// The first column of the slt_LstUpdate cursor is read as the city's lstTime. The callers
		// parse it as a long to compare it with the old time.
		Cursor c = SQL_REC.getSignleton(app()).slt_LstUpdate(idx(city));
		c.moveToFirst();
		String t = c.getString(0);
		c.close();
		return t;
	}
}
