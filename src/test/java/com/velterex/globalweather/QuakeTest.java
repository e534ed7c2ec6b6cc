/*
 * Exercises the earthquake screen under Robolectric. openQuakes reaches USGSActivity through the
 * drawer and waits for its first rows, and rows reads each row's title by building the row through
 * the list adapter. The tests then work on the usgs table of SQL_REC directly, to age the stored
 * feeds or to change a summary. The refresh test calls the fragment's refresh listener itself
 * instead of swiping. The last test follows the intents that a row's title and arrow start, and
 * replays one of them into MapActivity.
 */
package com.velterex.globalweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuakeTest extends AppTestBase {

	/** Opens the earthquakes from the main screen's drawer and waits for the first list. */
	private static USGSWorldFragment openQuakes() throws Exception {
		MyFragmentActivity main = startApp();
		ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.navigation_drawer);
		View entry = drawer.getExpandableListAdapter().getChildView(0, 3, false, null, drawer);
		// The entry is checked by its text, so a reordered drawer fails here rather than in a
		// later step.
		assertEquals(main.getString(R.string.drawer_quakes), ((TextView) entry).getText().toString());
		entry.performClick();
		// Idling the main looper lets the click's work run before the started activity is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		USGSActivity quakes = started(main, USGSActivity.class);
		USGSWorldFragment list = (USGSWorldFragment) quakes.getSupportFragmentManager().getFragments().get(0);
		waitFor(() -> rows(list).size() > 0);
		return list;
	}

	private static List<String> rows(USGSWorldFragment list) {
		ListAdapter adapter = ((ListView) list.rootView.findViewById(R.id.listView_usgsworld)).getAdapter();
		List<String> titles = new ArrayList<String>();
		// A null adapter counts as no rows, so waitFor can poll before the list is filled. Every
		// row is built fresh, with no view to reuse.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			titles.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.text_city)).getText().toString());
		return titles;
	}

	private static String lastUpdate() {
		Cursor c = SQL_REC.getSignleton(app()).slt_USGSLstUpdate();
		// The refresh empties the table before it stores the new feeds.
		String t = c.moveToFirst() ? c.getString(0) : "0";
		c.close();
		return t;
	}

	@Test
	public void theFirstOpenStoresTheFeedsAndARefreshWaitsHalfAnHour() throws Exception {
		USGSWorldFragment list = openQuakes();
		// The day and the week feeds are stored; the list shows the past hour's quakes.
		assertEquals(7, AddCityTest.count("select * from usgs"));
		assertEquals("[M 2.1 - 12km NW of Anchorage, Alaska, M 4.6 - 30km E of Tokyo, Japan]", rows(list).toString());
		assertFalse(((TextView) list.rootView.findViewById(R.id.text_lstUpd)).getText().toString().isEmpty());
		View row = ((ListView) list.rootView.findViewById(R.id.listView_usgsworld)).getAdapter().getView(1, null, null);
		// Row 1 is the Tokyo quake: its position shows as latitude, comma, longitude, and its
		// depth shows in km.
		assertEquals("35.7, 140.02", ((TextView) row.findViewById(R.id.text_humidity)).getText().toString());
		assertEquals("48.0 km", ((TextView) row.findViewById(R.id.text_wind)).getText().toString());

		// The listener is read from the fragment's refreshListener field, so a refresh can be
		// started without a swipe.
		SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) CityDetailTest.field(list, "refreshListener");
		String stored = lastUpdate();
		age(29);
		pull.onRefresh();
		// The half-second sleep gives any background fetch a chance to run before the looper is
		// idled and the time is read.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// At 29 minutes old the feed is not fetched again, so the stored time is only the aged
		// one: 29 × 60000 = 1,740,000 ms less than before.
		assertEquals(String.valueOf(Long.parseLong(stored) - 29 * 60000L), lastUpdate());

		// age adds up: another 31 minutes makes the feed 60 minutes old, past the half hour, so
		// this refresh stores a newer time.
		age(31);
		pull.onRefresh();
		waitFor(() -> Long.parseLong(lastUpdate()) > Long.parseLong(stored));
	}

	/** Makes the stored feed minutes older. */
	private static void age(int minutes) {
		// Subtracts minutes × 60000 ms from lstTime on every usgs row, e.g. 1,860,000 for 31
		// minutes.
		SQL_REC.getSignleton(app()).getWritableDatabase().execSQL("update usgs set lstTime=lstTime-?", new Object[] { minutes * 60000L });
	}

	@Test
	public void theFiltersAndTheSearchNarrowTheList() throws Exception {
		USGSWorldFragment list = openQuakes();
		Spinner age = (Spinner) list.rootView.findViewById(R.id.spinner_region);
		// Position 2 of the spinner with id spinner_region leaves three rows.
		age.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, rows(list).size());
		// A quake stored from an entry with an empty summary, kept as N/A, is listed too.
		SQL_REC.getSignleton(app()).getWritableDatabase().execSQL("update usgs set summary='N/A' where title like '%Aquila%'");
		EditText search = (EditText) list.rootView.findViewById(R.id.editText);
		// Lower case still finds "L'Aquila", so the search ignores case.
		search.setText("l'aquila");
		waitFor(() -> rows(list).size() == 1);
		assertEquals("[M 3.3 - 5km N of L'Aquila, Italy]", rows(list).toString());
		search.setText("");
		waitFor(() -> rows(list).size() == 3);

		// The magnitude choices drop down in a popup; a tap picks one.
		USGSCustomerSpinner magnitude = (USGSCustomerSpinner) list.rootView.findViewById(R.id.spinner_magnitude);
		magnitude.performClick();
		PopupWindow dropdown = magnitude.dropdownPopup;
		// The open popup's content is a ListView, and clicking the view the adapter builds for
		// position 5 stands in for a tap on that choice.
		ListView choices = (ListView) dropdown.getContentView();
		choices.getAdapter().getView(5, null, choices).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dropdown.isShowing());
		assertEquals("[M 6.2 - Banda Sea, Indonesia, M 7.1 - Near the coast of Peru]", rows(list).toString());

		search.setText("peru");
		waitFor(() -> rows(list).size() == 1);
		assertEquals("[M 7.1 - Near the coast of Peru]", rows(list).toString());
		search.setText("atlantis");
		// A search with no match leaves an empty list, not the unfiltered one.
		waitFor(() -> rows(list).isEmpty());
	}

	@Test
	public void anEntryWithALinkWithoutRelAndAnEmptySummaryIsRead() throws Exception {
		String feed = "<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><entry><id>urn:us1</id>"
				+ "<title>M 1.0 - Somewhere</title><link href=\"http://earthquake.usgs.gov/earthquakes/eventpage/us1\"/>"
				+ "<summary type=\"html\"></summary></entry></feed>";
		List<XmlUSGSAtomParser.Entry> entries = new XmlUSGSAtomParser().parse(new java.io.ByteArrayInputStream(feed.getBytes("UTF-8")));
		assertEquals("http://earthquake.usgs.gov/earthquakes/eventpage/us1", entries.get(0).link_html);
		assertEquals(null, entries.get(0).summary);
	}

	@Test
	public void aRowsTitleOpensItsPageAndItsArrowTheMap() throws Exception {
		USGSWorldFragment list = openQuakes();
		View row = ((ListView) list.rootView.findViewById(R.id.listView_usgsworld)).getAdapter().getView(0, null, null);
		row.findViewById(R.id.text_city).performClick();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://earthquake.usgs.gov/earthquakes/eventpage/us1000", page.getDataString());

		// The arrow's intent names MapActivity and carries the quake's usgs_uid under
		// "current_type", which the query below turns into its stored point.
		row.findViewById(R.id.imageView_arrow).performClick();
		Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// The map opens on the quake.
		Cursor quake = SQL_REC.getSignleton(app()).getReadableDatabase().rawQuery("select geo_point from usgs where usgs_uid=?",
				new String[] { map.getStringExtra("current_type") });
		quake.moveToFirst();
		// geo_point holds the latitude and the longitude separated by one space.
		String[] at = quake.getString(0).split(" ");
		quake.close();
		// The captured intent is replayed into a new MapActivity, whose map is read through the
		// static MapActivity.mapFragment.
		org.robolectric.Robolectric.buildActivity(MapActivity.class, map).setup();
		shadowOf(Looper.getMainLooper()).idle();
		MyMapView mapView = MapActivity.mapFragment.mapView;
		assertEquals(8, mapView.getZoomLevel());
		assertEquals(Double.parseDouble(at[0]), mapView.getMapCenter().getLatitude(), 0.5);
		assertEquals(Double.parseDouble(at[1]), mapView.getMapCenter().getLongitude(), 0.5);
	}
}
