/*
 * Robolectric tests of MapActivity, which is opened from the main screen's Map button using the
 * intent that button started. The tests drive MyMapView with touch events aimed at the screen
 * pixels of geographic points, then read the results from dialogs, toasts and the myWeather table.
 * A long press leads to a place dialog. Its positive button saves the place and then asks whether
 * to leave the map; its neutral button submits a custom city instead. Server outages come from
 * StubServer's down and unreachable sets, and every test undoes them in a finally block.
 */
package com.velterex.globalweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.util.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTestBase {

	/** Taps the Map button and starts the map it asks for. */
	private static ActivityController<MapActivity> openMap(MyFragmentActivity main) {
		tapOnScreen(MyFragmentActivity.topMap);
		// Robolectric does not launch the started activity, so the intent is checked here and
		// built into a MapActivity by hand.
		android.content.Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MapActivity.class, intent).setup();
	}

	@Test
	public void theMapShowsItsTilesZoomsOnDoubleTapAndLinksItsCopyright() throws Exception {
		MyFragmentActivity main = startApp();
		ActivityController<MapActivity> controller = openMap(main);
		MapActivity map = controller.get();
		AlertDialog attention = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(map.getString(R.string.map_attention), shadowOf(attention).getMessage().toString());
		CheckBox dontShow = (CheckBox) attention.findViewById(R.id.checkBoxMapDont);
		// Ticking the checkbox both closes the attention dialog and stores the choice, as the two
		// assertions below show.
		dontShow.performClick();
		assertFalse(attention.isShowing());
		assertTrue(map.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE).getBoolean("map_dont_show_again", false));

		MyMapView mapView = MapActivity.mapFragment.mapView;
		// Waits for the tile provider to hold MapTile(1, 1, 0), so the touches below do not race
		// the tile load.
		waitFor(() -> mapView.getTileProvider().getMapTile(new MapTile(1, 1, 0)) != null);

		Point p = pixel(mapView, new GeoPoint(48.85, 2.35));
		// Zoom is read after pixel has set it to 6, so the expected value is 7.
		int zoom = mapView.getZoomLevel();
		touch(mapView, p, 0);
		// Two taps 100 ms apart at the same pixel make a double tap, and the two idle seconds let
		// the zoom animation finish.
		touch(mapView, p, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(zoom + 1, mapView.getZoomLevel());

		map.findViewById(R.id.osm_information).performClick();
		assertEquals("http://www.openstreetmap.org/copyright", shadowOf(map).getNextStartedActivity().getData().toString());

		// Closing the map rebuilds the main screen's page.
		android.support.v4.app.Fragment before = page(main);
		// Destroying the map makes the main screen build a new ContinentFragment, which is checked
		// by identity against the page held before.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(main) instanceof ContinentFragment);
		assertTrue(page(main) != before);
	}

	@Test
	public void longPressesAddThePlacesUnderTheNamesReverseGeocodingGives() throws Exception {
		MyFragmentActivity main = startApp();
		ActivityController<MapActivity> controller = openMap(main);
		MapActivity map = controller.get();
		// Left, say for the copyright page, and come back to: the map goes on adding places.
		controller.pause();
		// Away from the map, it asks for no location updates; back, it asks again, and shows one attention dialog.
		assertTrue(shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
		// Pausing removed every location listener; resuming adds them back, and it must not stack
		// a second attention dialog.
		controller.resume();
		assertFalse(shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
		String attention = app().getString(R.string.map_attention);
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d instanceof AlertDialog
				&& attention.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		MyMapView mapView = MapActivity.mapFragment.mapView;

		// With reverse geocoding down, the wait ends with no place to show.
		StubServer.down.add("nominatim.openstreetmap.org");
		try {
			// The wait dialog is taken as the latest dialog right after the press and must close
			// on its own once the lookup fails.
			longPress(mapView, new GeoPoint(51.5, -0.12));
			Dialog waiting = ShadowDialog.getLatestDialog();
			waitFor(() -> !waiting.isShowing());
		} finally {
			StubServer.down.remove("nominatim.openstreetmap.org");
		}

		longPress(mapView, new GeoPoint(51.5, -0.12));
		AlertDialog place = placeDialog();
		assertEquals("London", ((EditText) place.findViewById(R.id.location_info_latLong)).getText().toString());
		place.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The negative button on the exit question stays on the map, so more places can be added.
		exitDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// A place already saved is not fetched again.
		longPress(mapView, new GeoPoint(51.5, -0.12));
		// The same point again is refused with the already-bookmarked toast, and the row count
		// stays at one.
		placeDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> map.getString(R.string.mWea_City_is_alrdy_bookmarked).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, AddCityTest.count("select * from myWeather"));

		longPress(mapView, new GeoPoint(48.86, 2.35));
		placeDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button on the exit question leaves the map, so it finishes with both places
		// saved in the order they were added.
		exitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(map.isFinishing());
		assertEquals("[London/gb/eu, Paris/fr/eu]", AddCityTest.savedCities());
	}

	@Test
	public void aRenamedPlaceTakesTheTimeZoneOfTheCityOrElseTheStateAroundIt() throws Exception {
		MyMapView mapView = openMapPastItsAttention();
		// Beside Los Angeles, then in California away from its cities: both west of Greenwich.
		addRenamed(mapView, new GeoPoint(34.06, -118.25), "Hollywood");
		// The two points lie near Los Angeles and inside California away from its cities, and both
		// get the America/Los_Angeles zone.
		addRenamed(mapView, new GeoPoint(36.3, -118.95), "Visalia");
		// Ordering by idx lists the places in the order they were added.
		Cursor zones = SQL_REC.getSignleton(app()).getReadableDatabase().rawQuery("select city, time_zone from myWeather order by idx", null);
		List<String> saved = new ArrayList<String>();
		while (zones.moveToNext())
			saved.add(zones.getString(0) + " " + zones.getString(1));
		zones.close();
		assertEquals("[Hollywood America/Los_Angeles, Visalia America/Los_Angeles]", saved.toString());
	}

	private static void addRenamed(MyMapView mapView, GeoPoint at, String name) throws Exception {
		// Counting before the press makes the final assertion hold whatever rows earlier calls
		// left.
		int before = AddCityTest.count("select * from myWeather");
		longPress(mapView, at);
		AlertDialog place = placeDialog();
		((EditText) place.findViewById(R.id.location_info_latLong)).setText(name);
		// The typed name replaces the geocoded one before saving.
		place.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		exitDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(before + 1, AddCityTest.count("select * from myWeather"));
	}

	@Test
	public void aSubmittedCustomCityIsAcceptedOnceThenKnown() throws Exception {
		MyMapView mapView = openMapPastItsAttention();
		// The appended letter comes from nanoTime % 26 added to 'a'; a remainder of 3, for
		// example, gives "Reykjavik Harbour d", so repeated runs seldom reuse one name.
		String name = "Reykjavik Harbour " + (char) ('a' + System.nanoTime() % 26);
		saveCustomCity(mapView, name, app().getString(R.string.add_success));
		// The second submission of the same name is answered as not available, and the third, with
		// the host unreachable, as an internet error.
		saveCustomCity(mapView, name, app().getString(R.string.city_not_available));
		// A server that can't be reached is the connection's failure, not the server's.
		StubServer.unreachable.add("custom.example");
		try {
			saveCustomCity(mapView, name, app().getString(R.string.internet_error));
		} finally {
			StubServer.unreachable.remove("custom.example");
		}
	}

	private static void saveCustomCity(MyMapView mapView, String name, String expected) throws Exception {
		longPress(mapView, new GeoPoint(64.14, -21.94));
		AlertDialog place = placeDialog();
		((EditText) place.findViewById(R.id.location_info_latLong)).setText(name);
		// The neutral button submits the custom city; idling shows the confirmation, whose
		// positive button sends it.
		place.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The answer arrives off the main thread, so the toast text is polled for.
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Starts the app, opens the map from its button and closes the attention dialog. */
	private static MyMapView openMapPastItsAttention() throws Exception {
		openMap(startApp());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return MapActivity.mapFragment.mapView;
	}

	private static AlertDialog placeDialog() throws Exception {
		// A place dialog is recognised by its location_info_latLong field, so the wait, progress
		// and exit dialogs that come before it are skipped.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.location_info_latLong) != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static AlertDialog exitDialog() throws Exception {
		String want = app().getString(R.string.Want_to_add_this_temp_city);
		// String.valueOf turns a missing message into "null", so a dialog without text just fails
		// the comparison.
		waitFor(() -> want.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static Point pixel(MyMapView mapView, GeoPoint at) {
		// Setting zoom 6 and centring on the point keeps it on screen at a known scale; it also
		// moves the real map, which the zoom test relies on.
		mapView.getController().setZoom(6);
		mapView.getController().setCenter(at);
		shadowOf(Looper.getMainLooper()).idle();
		return mapView.getProjection().toPixels(at, null);
	}

	private static void longPress(MyMapView mapView, GeoPoint at) {
		Point p = pixel(mapView, at);
		long down = SystemClock.uptimeMillis();
		// Down, one second of looper time, then up with the same down time forms a single gesture
		// held past the usual long-press timeout.
		mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		mapView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	private static void touch(MyMapView mapView, Point p, long after) {
		// Idling first places this tap `after` ms behind the previous one, and the up 20 ms after
		// the down keeps each touch a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(after));
		long down = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}
}
