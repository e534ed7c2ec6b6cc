/*
 * Tests the settings screen under Robolectric by driving the preferences of setActivity's
 * PrefsFragement through choose, the way a user's pick would. Each test then checks what follows:
 * the value stored in the MyFunc.WORLD_PREFERENCE preferences, the locale and the main screen's
 * restart, the grid's units, and the alarms and notifications seen through Robolectric's shadow
 * managers. openSettings must come after startApp, because it opens the screen from the main
 * activity's drawer. The alarm tests fire the scheduled PendingIntents themselves and use onWifi
 * to make the shadow network Wi-Fi.
 */
package com.velterex.globalweather;

import static com.velterex.globalweather.AddCityTest.addByName;
import static com.velterex.globalweather.AddCityTest.cellTexts;
import static com.velterex.globalweather.ContinentPageTest.idx;
import static com.velterex.globalweather.ContinentPageTest.lstTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

	@Test
	public void languageIsSavedAppliedAndTheMainScreenRestartsInIt() throws Exception {
		MyFragmentActivity main = startApp();
		addByName(main, "tokyo", "Tokyo");
		assertEquals("[Tokyo]", cellTexts((ContinentFragment) page(main), 0, R.id.gridCity).toString());
		ActivityController<setActivity> settings = openSettings(main);

		choose(settings.get(), "pref_lang", "jp");
		assertEquals("jp", prefs().getString("pref_lang", null));
		assertEquals(Locale.JAPANESE, app().getResources().getConfiguration().locale);
		assertEquals("日本語", find(settings.get(), "pref_lang").getSummary());
		Intent restart = shadowOf(settings.get()).getNextStartedActivity();
		assertEquals(MyFragmentActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// The restart is replayed into a fresh MyFragmentActivity. There the same city shows its
		// Japanese name, and its weather text comes from the mean_jp column.
		MyFragmentActivity again = Robolectric.buildActivity(MyFragmentActivity.class, restart).setup().get();
		waitFor(() -> page(again) instanceof ContinentFragment && ((ContinentFragment) page(again)).gridLists != null);
		ContinentFragment grid = (ContinentFragment) page(again);
		assertEquals("[東京]", cellTexts(grid, 0, R.id.gridCity).toString());
		assertEquals("[" + weatherText("jp") + "]", cellTexts(grid, 0, R.id.gridWeaValue).toString());
	}

	@Test
	public void fahrenheitShowsInTheGridAfterTheSettingsClose() throws Exception {
		MyFragmentActivity main = startApp();
		addByName(main, "london", "London");
		assertTrue(cellTexts((ContinentFragment) page(main), 0, R.id.gridTemp).get(0).endsWith("°C"));
		ActivityController<setActivity> settings = openSettings(main);
		choose(settings.get(), "pref_temp_unit", MyFunc.TEMPER_SCALE_FAHRENHEIT);
		assertEquals("°F", find(settings.get(), "pref_temp_unit").getSummary());

		// The grid is checked only after the settings are paused, stopped and destroyed, as when
		// the user leaves them. gridLists is awaited in case the grid is rebuilt afterwards.
		settings.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> ((ContinentFragment) page(main)).gridLists != null);
		assertTrue(cellTexts((ContinentFragment) page(main), 0, R.id.gridTemp).get(0).endsWith("°F"));
	}

	@Test
	public void theNotificationScreenIsOffWithoutCitiesAndItsAlarmFollowsTheChosenTime() throws Exception {
		MyFragmentActivity main = startApp();
		assertFalse(find(openSettings(main).get(), "pref_screen_noti_wea").isEnabled());
		addByName(main, "london", "London");
		// A new settings screen is opened after the city is added, and its city row names that
		// city.
		setActivity settings = openSettings(main).get();
		assertTrue(find(settings, "pref_screen_noti_wea").isEnabled());
		assertEquals("London", find(settings, "pref_noti_wea_city").getSummary());
		// While the notification is off, so are its rows, and no alarm is set.
		for (String row : new String[] { "pref_noti_wea_city", "pref_noti_wea_mode", "pref_noti_wea_time", "pref_noti_wea_freq", "pref_noti_wea_ring", "pref_noti_wea_vibar" })
			assertFalse(row, find(settings, row).isEnabled());
		assertNull(alarms().peekNextScheduledAlarm());

		choose(settings, "pref_noti_wea", true);
		Preference time = find(settings, "pref_noti_wea_time");
		// The click listener is called directly. The time dialog it opens is the latest
		// AlertDialog, and that dialog's view is a TimePicker.
		time.getOnPreferenceClickListener().onPreferenceClick(time);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker clock = (TimePicker) shadowOf(picker).getView();
		clock.setCurrentHour(0);
		clock.setCurrentMinute(5);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The time is stored as hour:minute without padding, "0:5", while the summary pads it to
		// "00:05".
		assertEquals("0:5", prefs().getString("pref_noti_wea_time", null));
		assertEquals("00:05", time.getSummary());
		// The next 00:05, tomorrow once today's has passed.
		Calendar at = Calendar.getInstance();
		// E.g. at 10:00 today's 00:05 has passed, so the expected trigger is 00:05 tomorrow. A
		// time equal to now also rolls over to the next day.
		at.set(Calendar.HOUR_OF_DAY, 0);
		at.set(Calendar.MINUTE, 5);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		if (at.getTimeInMillis() <= System.currentTimeMillis())
			at.add(Calendar.DAY_OF_MONTH, 1);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
		assertEquals(callNotiWeaAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Every three hours instead of at the time.
		choose(settings, "pref_noti_wea_mode", false);
		// In interval mode the time row is disabled and the alarm is expected about three hours
		// ahead. The one-minute tolerance covers the time between scheduling and this check.
		assertFalse(time.isEnabled());
		long inThreeHours = System.currentTimeMillis() + 3 * MyFunc.oneHour;
		assertTrue(Math.abs(alarms().peekNextScheduledAlarm().getTriggerAtMs() - inThreeHours) < 60000);

		choose(settings, "pref_noti_wea", false);
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void theAlarmRefreshesStaleDataPostsTheNotificationAndSetsTheNextOne() throws Exception {
		// The alarm may start the app's process by itself, and so be the first to open the settings.
		app().sendBroadcast(new Intent(app(), callNotiWeaAlarm.class));
		shadowOf(Looper.getMainLooper()).idle();
		// Even before any city is saved, the receiver sets a next alarm.
		assertNotNull(alarms().peekNextScheduledAlarm());
		MyFragmentActivity main = startApp();
		addByName(main, "london", "London");
		String london = idx("London");
		prefs().edit().putString("pref_noti_wea_city", london).commit();
		// One minute older than MyFunc.tenMins, so a refresh shows as a newer lstTime later.
		long old = System.currentTimeMillis() - MyFunc.tenMins - 60000;
		SQL_REC.getSignleton(app()).getWritableDatabase().execSQL("update cache_myWeather set lstTime=?", new Object[] { old });

		// Wi-Fi only by default: on a mobile network only the next alarm is set.
		app().sendBroadcast(new Intent(app(), callNotiWeaAlarm.class));
		shadowOf(Looper.getMainLooper()).idle();
		// Without Wi-Fi the next alarm comes about 24 hours from now, within a minute, and no
		// notification is posted.
		assertTrue(Math.abs(alarms().peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis() - 24 * MyFunc.oneHour) < 60000);
		assertNull(notifications().getNotification(MyFunc.NOTI_ID_WEA));

		onWifi();
		// getNextScheduledAlarm removes the alarm from the shadow's list, so the peek below proves
		// that firing it set a new one.
		alarms().getNextScheduledAlarm().operation.send();
		waitFor(() -> notifications().getNotification(MyFunc.NOTI_ID_WEA) != null);
		assertNotNull(alarms().peekNextScheduledAlarm());
		assertTrue(Long.parseLong(lstTime("London")) > old);
		Notification posted = notifications().getNotification(MyFunc.NOTI_ID_WEA);
		// Applying the RemoteViews inflates the notification's layout, so its texts can be read.
		View shown = posted.contentView.apply(app(), null);
		assertEquals("London", text(shown, R.id.textview_city_name));
		// The temperature is the cached temp_value rounded, e.g. 14.6 gives "15°".
		assertEquals(Math.round(Float.parseFloat(column(london, "temp_value"))) + "°", text(shown, R.id.textview_city_temp));
		assertEquals(app().getString(R.string.noti_wea), shadowOf(posted).getContentTitle());
		// The notification's tap intent carries the city's sContiCode, "eu" for London.
		assertEquals("eu", shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("sContiCode"));
	}

	@Test
	public void autoUpdateAlarmFollowsTheSettingAndRefreshesEverySavedCity() throws Exception {
		MyFragmentActivity main = startApp();
		addByName(main, "london", "London");
		addByName(main, "tokyo", "Tokyo");
		setActivity settings = openSettings(main).get();
		choose(settings, "pref_update_freq", "1");
		// Choosing "1" schedules callAutoUpdateFreqAlarm about an hour ahead.
		// getNextScheduledAlarm takes it off the list, so the later peek sees only a newly set
		// alarm.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(callAutoUpdateFreqAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - MyFunc.oneHour) < 60000);

		// Both cities are made an hour old, so the fired alarm has to refresh each of them.
		long old = System.currentTimeMillis() - MyFunc.oneHour;
		SQL_REC.getSignleton(app()).getWritableDatabase().execSQL("update cache_myWeather set lstTime=?", new Object[] { old });
		onWifi();
		alarm.operation.send();
		waitFor(() -> Long.parseLong(lstTime("London")) > old && Long.parseLong(lstTime("Tokyo")) > old);
		assertNotNull(alarms().peekNextScheduledAlarm());

		choose(settings, "pref_update_freq", "0");
		// "0" leaves no alarm scheduled.
		assertNull(alarms().peekNextScheduledAlarm());
	}

	/** Opens the settings from the drawer's second group. */
	static ActivityController<setActivity> openSettings(MyFragmentActivity main) {
		// Selects group 1, child 1 of the drawer. The intent this starts is checked, then replayed
		// into a setActivity, and the looper is idled so the screen is ready.
		main.onNavigationDrawerItemSelected(1, 1, 0, main);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(setActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<setActivity> settings = Robolectric.buildActivity(setActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	static Preference find(setActivity settings, String key) {
		// The preferences fragment sits under android.R.id.content in the framework
		// FragmentManager, not the support one.
		PrefsFragement prefs = (PrefsFragement) settings.getFragmentManager().findFragmentById(android.R.id.content);
		return prefs.findPreference(key);
	}

	/** What a list or check box does when the user picks value: asks its listener, then stores. */
	private static void choose(setActivity settings, String key, Object value) {
		Preference pref = find(settings, key);
		// ListPreference.setValue and CheckBoxPreference.setChecked do not call the change
		// listener, so choose calls it first. A false answer means the value was refused and
		// nothing is stored. value must be a String for a list and a Boolean for a check box, or
		// the cast fails.
		if (!pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value))
			return;
		if (pref instanceof ListPreference)
			((ListPreference) pref).setValue((String) value);
		else
			((CheckBoxPreference) pref).setChecked((Boolean) value);
		// Idling lets work posted by the listener, such as alarm changes, run before the caller
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SharedPreferences prefs() {
		return app().getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE);
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	private static org.robolectric.shadows.ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static void onWifi() {
		// Makes a connected, available Wi-Fi network with subtype 0 the active one.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The weather text of the saved city in lang, from the system database. */
	private static String weatherText(String lang) {
		// Tokyo's weather number is read from cache_myWeather and looked up in SQL_SYS. The column
		// is "mean_" plus the language, e.g. mean_jp.
		String num = column(idx("Tokyo"), "wea_num");
		SQL_SYS sys = new SQL_SYS(app());
		Cursor c = sys.slt_wea_num(num);
		assertTrue(c.moveToFirst());
		String text = c.getString(c.getColumnIndex("mean_" + lang));
		c.close();
		sys.close();
		assertNotNull(text);
		return text;
	}

	private static String column(String idx, String name) {
		// The column name goes into the SQL text while idx is bound. The value from the first row
		// is returned.
		Cursor c = SQL_REC.getSignleton(app()).getReadableDatabase().rawQuery("select " + name + " from cache_myWeather where myWeather_id=?", new String[] { idx });
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}
}
