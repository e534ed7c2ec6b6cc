/*
 * Robolectric tests of the GPS button on MyFragmentActivity. The shadow LocationManager turns
 * providers on or off and delivers fixes through simulateLocation. Each test then waits for the
 * app's background work to reach the myWeather table, the current page or a toast. One test takes
 * reverse geocoding down by adding its host to StubServer.down, and the first test checks that the
 * wait for a fix ends by scanning live threads for a GpsWaitThread.
 */
package com.velterex.globalweather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GpsTest extends AppTestBase {

	/**
	 * Looks the service up on every call, so the tests keep no field that could outlive one test's
	 * application.
	 */
	private static ShadowLocationManager locations() {
		return shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
	}

	@Test
	public void theGpsButtonAddsThePlaceOfTheFixUnderItsGeocodedName() throws Exception {
		// With both providers disabled, the button treats location as switched off.
		locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		MyFragmentActivity main = startApp();

		// With location off, the button offers the location settings.
		tapOnScreen(MyFragmentActivity.btnGps);
		AlertDialog off = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.gps_settings_prompt), shadowOf(off).getMessage().toString());
		// The positive button of the settings prompt starts the location settings, and the test
		// reads that intent from the application's shadow.
		off.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		tapOnScreen(MyFragmentActivity.btnGps);
		// Idling lets the button's posted work run so the location request is in place before the
		// fix is simulated.
		shadowOf(Looper.getMainLooper()).idle();
		fixAndWaitForTheCity(main, 48.857, 2.352);
		// Exactly one place is saved, under the name reverse geocoding gave for the fix.
		assertEquals("[Paris/fr/eu]", AddCityTest.savedCities());
		assertEquals("[Paris]", AddCityTest.cellTexts((ContinentFragment) page(main), 0, R.id.gridCity).toString());
		// The wait for the fix ends with it.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof GpsWaitThread));
	}

	@Test
	public void withoutReverseGeocodingThePlaceIsSavedUnderTheWeathersName() throws Exception {
		locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MyFragmentActivity main = startApp();
		// While the host is in the set, StubServer treats it as down; the finally block removes it
		// so later tests can geocode again.
		StubServer.down.add("nominatim.openstreetmap.org");
		try {
			tapOnScreen(MyFragmentActivity.btnGps);
			shadowOf(Looper.getMainLooper()).idle();
			fixAndWaitForTheCity(main, 35.69, 139.69);
		} finally {
			StubServer.down.remove("nominatim.openstreetmap.org");
		}
		// With no geocoded name, Tokyo comes from the weather answer for the fix.
		assertEquals("[Tokyo/jp/as]", AddCityTest.savedCities());
	}

	/** Reports a fix at lat, lon and waits until its place is saved and its continent shown. */
	private static void fixAndWaitForTheCity(MyFragmentActivity main, double lat, double lon) throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// Accuracy and time are set so the fix is complete; a new Location otherwise carries zero
		// for both.
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		locations().simulateLocation(fix);
		// The wait ends only when one row is saved and the page is a ContinentFragment whose
		// pageViews have been built.
		waitFor(() -> AddCityTest.count("select * from myWeather") == 1 && page(main) instanceof ContinentFragment
				&& ((ContinentFragment) page(main)).pageViews != null);
	}

	@Test
	public void withoutAFixTheSearchEndsAsNotFoundAfterItsWait() throws Exception {
		locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MyFragmentActivity main = startApp();
		tapOnScreen(MyFragmentActivity.btnGps);
		// GPS is on but no fix is ever simulated, so the search runs out its wait and shows the
		// not_found toast, and polling covers the length of that wait.
		waitFor(() -> main.getString(R.string.not_found).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, AddCityTest.count("select * from myWeather"));
	}
}
