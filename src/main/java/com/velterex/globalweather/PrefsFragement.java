/*
 * Builds the app's settings screen from an XML preference resource and keeps it tied to one named
 * SharedPreferences file, filling summaries and list choices from stored values, string arrays and
 * the saved-city database. onCreate wires each preference to a small static listener class; each
 * listener holds the fragment and reaches back into its context, prefs field and helper methods,
 * so all of them depend on onAttach and onCreate having run first. Change listeners rewrite
 * summaries, publish a change URI through the ContentResolver, switch the app language, or cancel
 * and reschedule alarm broadcasts through cancelNotification and sendNotification. Every
 * weather-notification alarm uses the same receiver class and request code, so scheduling again
 * replaces whatever alarm was pending for it.
 */
package com.velterex.globalweather;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.util.Log;
import android.widget.TimePicker;

import java.util.Calendar;

public class PrefsFragement extends PreferenceFragment {
	/**
	 * The attached activity, set in onAttach; every helper and listener uses it for resources, the
	 * database, alarms and notifications, so none of them work before attachment.
	 */
	public Context context;
	/**
	 * Set once in onCreate from the saved-city count; while false, the update-frequency list and
	 * the three notification sub-screens are disabled.
	 */
	private boolean hasWeatherCities = false;
	/**
	 * Authority part of the URIs that notifyChange builds; set in onCreate.
	 */
	private String packageName = null;
	/**
	 * Opened in onCreate under the same name the PreferenceManager is pointed at, so reads through
	 * this field see the values the preference widgets write.
	 */
	SharedPreferences prefs;

	/**
	 * Overwritten by every setRingPref call, so after onCreate it holds the value read for the
	 * last ring preference set up.
	 */
	private String ringtoneUri;

	/**
	 * Turns a stored language code into its display name by position in R.array.languages, for
	 * example "de" gives languages[5]. The branch order must stay in step with that array and with
	 * the index table in langOnPreferenceChangeListener. A code outside the listed ones leaves the
	 * summary unchanged, and the array needs at least 47 entries or the later codes throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setLangSummary(ListPreference listPref, String setting) {
		String[] languages = getResources().getStringArray(R.array.languages);
		if (setting.equals("en")) {
			listPref.setSummary(languages[0]);
		}
		else if (setting.equals("tw")) {
			listPref.setSummary(languages[1]);
		}
		else if (setting.equals("cn")) {
			listPref.setSummary(languages[2]);
		}
		else if (setting.equals("jp")) {
			listPref.setSummary(languages[3]);
		}
		else if (setting.equals("ko")) {
			listPref.setSummary(languages[4]);
		}
		else if (setting.equals("de")) {
			listPref.setSummary(languages[5]);
		}
		else if (setting.equals("fr")) {
			listPref.setSummary(languages[6]);
		}
		else if (setting.equals("it")) {
			listPref.setSummary(languages[7]);
		}
		else if (setting.equals("pl")) {
			listPref.setSummary(languages[8]);
		}
		else if (setting.equals("gr")) {
			listPref.setSummary(languages[9]);
		}
		else if (setting.equals("ru")) {
			listPref.setSummary(languages[10]);
		}
		else if (setting.equals("ae")) {
			listPref.setSummary(languages[11]);
		}
		else if (setting.equals("ua")) {
			listPref.setSummary(languages[12]);
		}
		else if (setting.equals("ro")) {
			listPref.setSummary(languages[13]);
		}
		else if (setting.equals("in")) {
			listPref.setSummary(languages[14]);
		}
		else if (setting.equals("tr")) {
			listPref.setSummary(languages[15]);
		}
		else if (setting.equals("nl")) {
			listPref.setSummary(languages[16]);
		}
		else if (setting.equals("hr")) {
			listPref.setSummary(languages[17]);
		}
		else if (setting.equals("es")) {
			listPref.setSummary(languages[18]);
		}
		else if (setting.equals("cz")) {
			listPref.setSummary(languages[19]);
		}
		else if (setting.equals("fi")) {
			listPref.setSummary(languages[20]);
		}
		else if (setting.equals("bg")) {
			listPref.setSummary(languages[21]);
		}
		else if (setting.equals("pt")) {
			listPref.setSummary(languages[22]);
		}
		else if (setting.equals("se")) {
			listPref.setSummary(languages[23]);
		}
		else if (setting.equals("vn")) {
			listPref.setSummary(languages[24]);
		}
		else if (setting.equals("hu")) {
			listPref.setSummary(languages[25]);
		}
		else if (setting.equals("sk")) {
			listPref.setSummary(languages[26]);
		}
		else if (setting.equals("no")) {
			listPref.setSummary(languages[27]);
		}
		else if (setting.equals("dk")) {
			listPref.setSummary(languages[28]);
		}
		else if (setting.equals("rs")) {
			listPref.setSummary(languages[29]);
		}
		else if (setting.equals("ad")) {
			listPref.setSummary(languages[30]);
		}
		else if (setting.equals("lt")) {
			listPref.setSummary(languages[31]);
		}
		else if (setting.equals("lv")) {
			listPref.setSummary(languages[32]);
		}
		else if (setting.equals("ee")) {
			listPref.setSummary(languages[33]);
		}
		else if (setting.equals("id")) {
			listPref.setSummary(languages[34]);
		}
		else if (setting.equals("th")) {
			listPref.setSummary(languages[35]);
		}
		else if (setting.equals("kz")) {
			listPref.setSummary(languages[36]);
		}
		else if (setting.equals("is")) {
			listPref.setSummary(languages[37]);
		}
		else if (setting.equals("pk")) {
			listPref.setSummary(languages[38]);
		}
		else if (setting.equals("az")) {
			listPref.setSummary(languages[39]);
		}
		else if (setting.equals("ge")) {
			listPref.setSummary(languages[40]);
		}
		else if (setting.equals("il")) {
			listPref.setSummary(languages[41]);
		}
		else if (setting.equals("kh")) {
			listPref.setSummary(languages[42]);
		}
		else if (setting.equals("za")) {
			listPref.setSummary(languages[43]);
		}
		else if (setting.equals("la")) {
			listPref.setSummary(languages[44]);
		}
		else if (setting.equals("al")) {
			listPref.setSummary(languages[45]);
		}
		else if (setting.equals("bd")) {
			listPref.setSummary(languages[46]);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before addPreferencesFromResource, so the inflated preferences read and write
		// the named file rather than the default preferences file.
		setPrefModeForOtherAPP(MyFunc.WORLD_PREFERENCE);
		addPreferencesFromResource(R.xml.prefs);
		// Same name and mode as the PreferenceManager setup above, so this field and the widgets
		// share one file.
		prefs = context.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE);
		packageName = context.getPackageName();
		// Only the row count of this cursor is used here; the cursor and the database are closed
		// right after, and later queries open them again through the singleton.
		Cursor cursor = SQL_REC.getSignleton(context).sltMyWeaCount();
		if (cursor.getCount() > 0) {
			hasWeatherCities = true;
		}
		cursor.close();
		SQL_REC.getSignleton(context).closeDB();
		ListPreference langPref = (ListPreference) this.findPreference("pref_lang");
		setListPrefLang(langPref);
		// The listener is attached after the summary is filled, so setting up the initial summary
		// does not trigger it.
		langPref.setOnPreferenceChangeListener(new langOnPreferenceChangeListener(this));
		ListPreference updateFreqPref = (ListPreference) this.findPreference("pref_update_freq");
		setListPrefUpdatefreq(updateFreqPref);
		updateFreqPref.setOnPreferenceChangeListener(new updatefreqOnPreferenceChangeListener(this));
		// With no saved city there is nothing to refresh, so the update frequency cannot be
		// chosen.
		if (!hasWeatherCities) {
			updateFreqPref.setEnabled(false);
		}

		ListPreference unitTemperPref = (ListPreference) this.findPreference("pref_temp_unit");
		ListPreference unitWindPref = (ListPreference) this.findPreference("pref_wind_unit");
		ListPreference unitPresPref = (ListPreference) this.findPreference("pref_press_unit");

		setListPrefUnitData(unitTemperPref);
		setListPrefUnitData(unitWindPref);
		setListPrefUnitData(unitPresPref);

		unitTemperPref.setOnPreferenceChangeListener(new unitOnPreferenceChangeListener(this));
		unitWindPref.setOnPreferenceChangeListener(new unitOnPreferenceChangeListener(this));
		unitPresPref.setOnPreferenceChangeListener(new unitOnPreferenceChangeListener(this));

		Preference notiWeaPref = findPreference("pref_screen_noti_wea");
		Preference notiPrecPref = findPreference("pref_screen_noti_prec");
		Preference notiExtremePref = findPreference("pref_screen_noti_extreme");

		// The notification screens are disabled for the same reason: there is no city to report
		// on.
		if (!hasWeatherCities) {
			notiWeaPref.setEnabled(false);
			notiPrecPref.setEnabled(false);
			notiExtremePref.setEnabled(false);
		}

		CheckBoxPreference notiChkboxPref = (CheckBoxPreference) findPreference("pref_noti_wea");
		notiChkboxPref.setOnPreferenceChangeListener(new notiWeaOnPreferenceChangeListener(this));

		ListPreference notiWeaCityListPref = (ListPreference) this.findPreference("pref_noti_wea_city");
		ListPreference notiPrecCityListPref = (ListPreference) this.findPreference("pref_noti_prec_city");
		ListPreference notiExtremeCityListPref = (ListPreference) this.findPreference("pref_noti_extreme_city");

		// Each city list is rebuilt from the database on every creation, so the lists reflect
		// cities added or removed since last time.
		setListPrefCity(notiWeaCityListPref);
		setListPrefCity(notiPrecCityListPref);
		setListPrefCity(notiExtremeCityListPref);

		notiWeaCityListPref.setOnPreferenceChangeListener(new cityOnPreferenceChangeListener(this));
		notiPrecCityListPref.setOnPreferenceChangeListener(new cityOnPreferenceChangeListener(this));
		notiExtremeCityListPref.setOnPreferenceChangeListener(new cityOnPreferenceChangeListener(this));

		CheckBoxPreference notiFreqModeListPref = (CheckBoxPreference) this.findPreference("pref_noti_wea_mode");
		// Enables the time or the frequency control to match the checkbox state stored before this
		// screen opened.
		setNotiMode(notiFreqModeListPref);
		notiFreqModeListPref.setOnPreferenceChangeListener(new notiModeOnPreferenceChangeListener(this));

		Preference ntTimePref = this.findPreference("pref_noti_wea_time");
		ntTimePref.setOnPreferenceClickListener(new notiTimeOnPreferenceClickListener(this));
		// The stored time is "hour:minute". It is reformatted through MyFunc.format, so "7:5"
		// shows in the two-part form MyFunc.format gives each number. With nothing stored the
		// summary shows "07:30". A value without a colon keeps the summary from the XML, and a
		// non-numeric part throws NumberFormatException.
		String setting = prefs.getString(ntTimePref.getKey(), null);
		if (setting == null) {
			ntTimePref.setSummary("07:30");
		}
		else {
			if (setting.indexOf(":") != -1) {
				int hour = Integer.parseInt(setting.split(":")[0]);
				int minute = Integer.parseInt(setting.split(":")[1]);
				ntTimePref.setSummary(MyFunc.format(hour) + ":" + MyFunc.format(minute));
			}
		}

		ListPreference notiWeaFreqPref = (ListPreference) this.findPreference("pref_noti_wea_freq");
		setListPrefNotiFreq(notiWeaFreqPref);
		notiWeaFreqPref.setOnPreferenceChangeListener(new notiFreqOnPreferenceChangeListener(this));

		RingtonePreference notiWeaRingPref = (RingtonePreference) this.findPreference("pref_noti_wea_ring");
		RingtonePreference notiPrecRingPref = (RingtonePreference) this.findPreference("pref_noti_prec_ring");
		RingtonePreference notiExtremeRingPref = (RingtonePreference) this.findPreference("pref_noti_extreme_ring");

		setRingPref(notiWeaRingPref);
		setRingPref(notiPrecRingPref);
		setRingPref(notiExtremeRingPref);

		Preference sharePref = this.findPreference("pref_share");
		sharePref.setOnPreferenceClickListener(new shareOnPreferenceClickListener(this));

		Preference productOnePref = this.findPreference("pref_product_1");
		Preference productTwoPref = this.findPreference("pref_product_2");
		productOnePref.setOnPreferenceClickListener(new ProductOneClickListener(this));
		productTwoPref.setOnPreferenceClickListener(new ProductTwoClickListener(this));

		// The returned screen is not used.
		this.getPreferenceScreen();
		PreferenceCategory prefCat = (PreferenceCategory) this.findPreference("pref_noti");
		// The precipitation and extreme-weather screens are set up fully, then removed from the
		// category, so they do not appear even though their listeners and summaries are in place.
		prefCat.removePreference(notiPrecPref);
		prefCat.removePreference(notiExtremePref);
	}

	/**
	 * Points the fragment's PreferenceManager at the named file in private mode. It has to be
	 * called before any preferences are inflated to take effect for them.
	 */
	public void setPrefModeForOtherAPP(String prefName) {
		PreferenceManager prefManager = getPreferenceManager();
		prefManager.setSharedPreferencesName(prefName);
		prefManager.setSharedPreferencesMode(Context.MODE_PRIVATE);
	}

	/**
	 * A checked box means fixed-time mode: the time picker entry is enabled and the frequency list
	 * disabled; unchecked means the reverse. notiModeOnPreferenceChangeListener repeats this
	 * toggle when the box changes.
	 */
	public void setNotiMode(CheckBoxPreference freqMode) {

		Preference ntTimePref = this.findPreference("pref_noti_wea_time");
		ListPreference notiWeaFreqPref = (ListPreference) this.findPreference("pref_noti_wea_freq");

		if (freqMode.isChecked()) {
			ntTimePref.setEnabled(true);
			notiWeaFreqPref.setEnabled(false);
		}
		else {
			ntTimePref.setEnabled(false);
			notiWeaFreqPref.setEnabled(true);
		}
	}

	/**
	 * The key check makes this a no-op for any other list; with nothing stored, "en" is assumed,
	 * which setLangSummary maps to languages[0].
	 */
	public void setListPrefLang(ListPreference listPref) {
		if (listPref.getKey().equals("pref_lang")) {
			SharedPreferences prefs = listPref.getSharedPreferences();
			String setting = prefs.getString(listPref.getKey(), "en");
			setLangSummary(listPref, setting);
		}
	}

	/**
	 * The default "0" maps to updateFreqs[0] in setUpdateFreqSummary;
	 * updatefreqOnPreferenceChangeListener treats "0" as no scheduled update.
	 */
	public void setListPrefUpdatefreq(ListPreference listPref) {
		if (listPref.getKey().equals("pref_update_freq")) {
			SharedPreferences prefs = listPref.getSharedPreferences();
			String setting = prefs.getString(listPref.getKey(), "0");
			setUpdateFreqSummary(listPref, setting);
		}
	}

	/**
	 * The default "3" maps to weaNotiFreqs[3], the fourth entry, since this array has no "0" slot.
	 */
	public void setListPrefNotiFreq(ListPreference listPref) {
		if (listPref.getKey().equals("pref_noti_wea_freq")) {
			SharedPreferences prefs = listPref.getSharedPreferences();
			String setting = prefs.getString(listPref.getKey(), "3");
			setWeaNotiFreqSummary(listPref, setting);
		}
	}

	/**
	 * Values are hours written as strings and matched exactly, for example "6" gives
	 * updateFreqs[5]; a value such as "6.0" matches no branch and leaves the summary as it was.
	 * R.array.update_freq needs at least nine entries in this order.
	 */
	public void setUpdateFreqSummary(ListPreference listPref, String setting) {

		String[] updateFreqs = getResources().getStringArray(R.array.update_freq);

		if (setting.equals("0"))
			listPref.setSummary(updateFreqs[0]);
		else if (setting.equals("0.5"))
			listPref.setSummary(updateFreqs[1]);
		else if (setting.equals("1"))
			listPref.setSummary(updateFreqs[2]);
		else if (setting.equals("2"))
			listPref.setSummary(updateFreqs[3]);
		else if (setting.equals("3"))
			listPref.setSummary(updateFreqs[4]);
		else if (setting.equals("6"))
			listPref.setSummary(updateFreqs[5]);
		else if (setting.equals("9"))
			listPref.setSummary(updateFreqs[6]);
		else if (setting.equals("12"))
			listPref.setSummary(updateFreqs[7]);
		else if (setting.equals("24"))
			listPref.setSummary(updateFreqs[8]);
	}

	/**
	 * Same hour strings as the update list but without "0", so every index is one lower: "3" here
	 * gives weaNotiFreqs[3], while in setUpdateFreqSummary it gives updateFreqs[4].
	 */
	public void setWeaNotiFreqSummary(ListPreference listPref, String setting) {
		String[] weaNotiFreqs = getResources().getStringArray(R.array.noti_freq);
		if (setting.equals("0.5"))
			listPref.setSummary(weaNotiFreqs[0]);
		else if (setting.equals("1"))
			listPref.setSummary(weaNotiFreqs[1]);
		else if (setting.equals("2"))
			listPref.setSummary(weaNotiFreqs[2]);
		else if (setting.equals("3"))
			listPref.setSummary(weaNotiFreqs[3]);
		else if (setting.equals("6"))
			listPref.setSummary(weaNotiFreqs[4]);
		else if (setting.equals("9"))
			listPref.setSummary(weaNotiFreqs[5]);
		else if (setting.equals("12"))
			listPref.setSummary(weaNotiFreqs[6]);
		else if (setting.equals("24"))
			listPref.setSummary(weaNotiFreqs[7]);
	}

	/**
	 * Rebuilds the choices from the saved-city rows: entries are display labels and values are
	 * each row's idx. The stored idx chooses which row is selected. If it is no longer among the
	 * rows, h stays 0 and the first city is selected. For example, with rows idx "4" and "9" and
	 * stored "9", h becomes 1. setValueIndex stores the chosen idx, so with nothing stored the
	 * first city's idx is written to the file.
	 */
	public void setListPrefCity(ListPreference listPref) {
		// The single | evaluates all three comparisons, which gives the same result here as ||.
		if (listPref.getKey().equals("pref_noti_wea_city") | listPref.getKey().equals("pref_noti_prec_city") | listPref.getKey().equals("pref_noti_extreme_city")) {

			Cursor cursor = SQL_REC.getSignleton(context).sltMyWeaCount();
			// With no rows, the list keeps whatever entries and value it already had.
			if (cursor.getCount() != 0) {

				CharSequence[] entries = new CharSequence[cursor.getCount()];
				CharSequence[] values = new CharSequence[cursor.getCount()];
				String setting = prefs.getString(listPref.getKey(), null);
				int i = 0;
				int h = 0;

				while (cursor.moveToNext()) {

					String idx = cursor.getString(cursor.getColumnIndex("idx"));
					String custom_city = cursor.getString(cursor.getColumnIndex("custom_cityName"));
					String state = cursor.getString(cursor.getColumnIndex("state_city_id"));
					String cityId = cursor.getString(cursor.getColumnIndex("city"));
					// The label comes from setActivity.getWhichCity given the city id, custom name
					// and state id columns; entries and values stay index-aligned through the
					// shared counter i.
					entries[i] = setActivity.getWhichCity(context, cityId, custom_city, state);
					values[i] = idx;

					if (setting != null) {
						if (setting.equals(idx)) {
							h = i;
						}
					}

					i++;
				}

				cursor.close();
				SQL_REC.getSignleton(context).closeDB();

				listPref.setEntries(entries);
				listPref.setEntryValues(values);

				// With nothing stored, the first row is both selected and saved.
				if (setting == null) {
					listPref.setValueIndex(0);
					listPref.setSummary(entries[0]);
				}
				else {
					listPref.setValueIndex(h);
					listPref.setSummary(entries[h]);
				}
			}
		}
	}

	/**
	 * Entries and entry values are the same constants, so the stored value is also the text shown,
	 * and the summary is simply the stored string. Defaults come from string resources. A key
	 * outside the three handled ones leaves setting null, so setSummary(null) clears that summary.
	 */
	public void setListPrefUnitData(ListPreference listPref) {
		String setting = null;

		if (listPref.getKey().equals("pref_temp_unit")) {
			CharSequence[] entries = {
					MyFunc.TEMPER_SCALE_CELSIUS, MyFunc.TEMPER_SCALE_FAHRENHEIT
			};

			CharSequence[] entryValues = {
					MyFunc.TEMPER_SCALE_CELSIUS, MyFunc.TEMPER_SCALE_FAHRENHEIT
			};

			listPref.setEntries(entries);
			listPref.setEntryValues(entryValues);
			SharedPreferences prefs = listPref.getSharedPreferences();
			setting = prefs.getString(listPref.getKey(), getString(R.string.default_temp));
		}

		if (listPref.getKey().equals("pref_wind_unit")) {

			CharSequence[] entries = {
					MyFunc.TEMPER_WIND_MPS, MyFunc.TEMPER_WIND_KMH, MyFunc.TEMPER_WIND_KNOT, MyFunc.TEMPER_WIND_NMH, MyFunc.TEMPER_WIND_MPH, MyFunc.TEMPER_WIND_BEAUFORT
			};
			CharSequence[] entryValues = {
					MyFunc.TEMPER_WIND_MPS, MyFunc.TEMPER_WIND_KMH, MyFunc.TEMPER_WIND_KNOT, MyFunc.TEMPER_WIND_NMH, MyFunc.TEMPER_WIND_MPH, MyFunc.TEMPER_WIND_BEAUFORT
			};
			listPref.setEntries(entries);
			listPref.setEntryValues(entryValues);
			SharedPreferences prefs = listPref.getSharedPreferences();
			setting = prefs.getString(listPref.getKey(), getString(R.string.default_wind));
		}

		if (listPref.getKey().equals("pref_press_unit")) {

			CharSequence[] entries = {
					MyFunc.TEMPER_PRES_HPA, MyFunc.TEMPER_PRES_MMHG, MyFunc.TEMPER_PRES_BAR, MyFunc.TEMPER_PRES_KPA, MyFunc.TEMPER_PRES_MBAR, MyFunc.TEMPER_PRES_PA, MyFunc.TEMPER_PRES_NM, MyFunc.TEMPER_PRES_ATM, MyFunc.TEMPER_PRES_TORR, MyFunc.TEMPER_PRES_LBFFT, MyFunc.TEMPER_PRES_LBFIN, MyFunc.TEMPER_PRES_PSI, MyFunc.TEMPER_PRES_INHG,
					MyFunc.TEMPER_PRES_KGFCM, MyFunc.TEMPER_PRES_KGFM, MyFunc.TEMPER_PRES_MMHO
			};
			CharSequence[] entryValues = {
					MyFunc.TEMPER_PRES_HPA, MyFunc.TEMPER_PRES_MMHG, MyFunc.TEMPER_PRES_BAR, MyFunc.TEMPER_PRES_KPA, MyFunc.TEMPER_PRES_MBAR, MyFunc.TEMPER_PRES_PA, MyFunc.TEMPER_PRES_NM, MyFunc.TEMPER_PRES_ATM, MyFunc.TEMPER_PRES_TORR, MyFunc.TEMPER_PRES_LBFFT, MyFunc.TEMPER_PRES_LBFIN, MyFunc.TEMPER_PRES_PSI, MyFunc.TEMPER_PRES_INHG,
					MyFunc.TEMPER_PRES_KGFCM, MyFunc.TEMPER_PRES_KGFM, MyFunc.TEMPER_PRES_MMHO
			};
			listPref.setEntries(entries);
			listPref.setEntryValues(entryValues);
			SharedPreferences prefs = listPref.getSharedPreferences();
			setting = prefs.getString(listPref.getKey(), getString(R.string.default_press));
		}

		listPref.setSummary(setting);
	}

	/**
	 * Shows the title of the stored ringtone, or of the default sound from
	 * R.string.noti_default_sound when nothing is stored. RingtoneManager.getRingtone can return
	 * null for a URI it cannot resolve; then the summary is left unchanged.
	 */
	public void setRingPref(RingtonePreference ringPref) {
		ringtoneUri = prefs.getString(ringPref.getKey(), null);

		Ringtone ringtone;
		if (ringtoneUri == null) {
			ringtone = RingtoneManager.getRingtone(context, Uri.parse(getString(R.string.noti_default_sound)));
		}
		else {
			ringtone = RingtoneManager.getRingtone(context, Uri.parse(ringtoneUri));
		}
		if (ringtone != null) {
			ringPref.setSummary(ringtone.getTitle(context));
		}

		// Each ring preference gets its own listener instance; the listener decides by key which
		// stored value to write.
		ringPref.setOnPreferenceChangeListener(new ringOnPreferenceChangeListener(this));
	}

	/**
	 * Builds the same broadcast PendingIntent that sendNotification created. PendingIntent
	 * matching ignores the flags and compares the intent and request code, so passing 0 here still
	 * finds it. Cancelling the alarm stops future broadcasts, and cancelling notiID removes a
	 * notification that is already posted. Both steps are needed to clear the feature fully.
	 */
	public void cancelNotification(Class<?> cls, int requestCode, int notiID) {
		Intent intent = new Intent(context, cls);
		PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
		am.cancel(sender);
		NotificationManager nm = (NotificationManager) context.getSystemService(Activity.NOTIFICATION_SERVICE);
		nm.cancel(notiID);
	}

	/**
	 * Returns the next wall-clock moment of the stored "hour:minute". For example, at 08:00 with
	 * "7:30" stored it returns tomorrow 07:30, and at 07:00 it returns today 07:30. A value
	 * without a colon falls back to 7 and 30, and a non-numeric part throws NumberFormatException.
	 */
	public long getPREF_NOTI_WEA_TIME() {
		Calendar calendar = Calendar.getInstance();
		String setting = prefs.getString("pref_noti_wea_time", "7:30");
		String hour = "7";
		String minute = "30";
		if (setting.indexOf(":") != -1) {
			hour = setting.split(":")[0];
			minute = setting.split(":")[1];
		}
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
		calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// A time of day already past today is next due tomorrow.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return calendar.getTimeInMillis();
	}

	/**
	 * Static, so any context can schedule without a fragment. FLAG_UPDATE_CURRENT reuses the
	 * PendingIntent for this class and request code, and setting an alarm with the same
	 * PendingIntent replaces any alarm already set for it. RTC_WAKEUP counts in wall-clock
	 * milliseconds and wakes the device.
	 */
	public static void sendNotification(Context context, Class<?> cls, int requestCode, long trigger) {
		Intent newintent = new Intent(context, cls);
		PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, newintent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
		// From API 19 plain set may be delivered inexactly, so setExact is used there to keep the
		// chosen time.
		if (Build.VERSION.SDK_INT >= 19) {
			am.setExact(AlarmManager.RTC_WAKEUP, trigger, sender);
		}
		else {
			am.set(AlarmManager.RTC_WAKEUP, trigger, sender);
		}
	}

	/**
	 * Cancel first, then schedule from the current mode; this also removes a weather notification
	 * that is already showing.
	 */
	public void resetNotiWea() {
		cancelNotification(callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, MyFunc.NOTI_ID_WEA);
		setNextNotiWeaAlarm(context);
	}

	// Schedules the next weather notification, either at the fixed time or after the chosen interval
	private void setNextNotiWeaAlarm(Context context) {
		// Mode and frequency come through PrefSystem rather than this fragment's prefs field. The
		// frequency string is parsed as hours and fails with NumberFormatException if it is not a
		// number.
		if (PrefSystem.getNotiWeaMode(context)) {
			sendNotification(context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, getPREF_NOTI_WEA_TIME());
		}
		else {
			float updateHours = Float.parseFloat(PrefSystem.getNotiWeaFreq(context));
			Calendar calendar = Calendar.getInstance();
			// Hours become whole minutes, truncated by the cast: 0.5 gives 30 minutes and 24 gives
			// 1440.
			calendar.add(Calendar.MINUTE, (int) (updateHours * 60));
			Log.e("setNextAlarm", String.valueOf(updateHours));
			sendNotification(context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, calendar.getTimeInMillis());
		}
	}

	public void notifyChange(Preference preference) {
		Uri uri = Uri.parse("content://" + packageName + "/onPreferenceChange/" + preference.getKey());
		context.getContentResolver().notifyChange(uri, null);

	}

	/**
	 * Handles a new city choice for any of the three notification lists: it shows the chosen
	 * city's label, then reschedules the weather alarm.
	 */
	public static class cityOnPreferenceChangeListener implements Preference.OnPreferenceChangeListener
	{
	  final PrefsFragement fragment;

	  public cityOnPreferenceChangeListener(PrefsFragement prefsFragement)
	  {
	    this.fragment = prefsFragement;
	  }

	  @Override
	  public boolean onPreferenceChange(Preference preference, Object newValue) {
		  Cursor cursor = SQL_REC.getSignleton(this.fragment.context).sltMyWeaCount();
		  // The scan stops at the row whose idx equals the new value; if no row matches, the
		  // summary is left as it was.
		  while (cursor.moveToNext()) {
			  String idx = cursor.getString(cursor.getColumnIndex("idx"));
			  String cityId = cursor.getString(cursor.getColumnIndex("city"));
			  String customCity = cursor.getString(cursor.getColumnIndex("custom_cityName"));
			  String state = cursor.getString(cursor.getColumnIndex("state_city_id"));
			  String city_name = setActivity.getWhichCity(this.fragment.context, cityId, customCity, state);
			  if (newValue.toString().equals(idx)) {
				  preference.setSummary(city_name);
				  break;
			  }
		  }
		  cursor.close();
		  SQL_REC.getSignleton(this.fragment.context).closeDB();

		  // Cancelling first also clears a posted notification that may still show the previous
		  // city.
		  this.fragment.cancelNotification(callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, MyFunc.NOTI_ID_WEA);
		  // The mode is read with a default of true, so a file without the mode key schedules by
		  // fixed time of day.
		  if (this.fragment.prefs.getBoolean("pref_noti_wea_mode", true))
			  PrefsFragement.sendNotification(this.fragment.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, this.fragment.getPREF_NOTI_WEA_TIME());
		  else {
			  float notiHours = Float.parseFloat(PrefSystem.getNotiWeaFreq(this.fragment.context));
			  Calendar calendar = Calendar.getInstance();
			  calendar.add(Calendar.MINUTE, (int)(60.0F * notiHours));

			  Log.e("setNextAlarm", String.valueOf(notiHours));
			  PrefsFragement.sendNotification(this.fragment.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, calendar.getTimeInMillis());
		  }
		  // Returning true lets the framework store the new idx.
		  return true;
	  }

	}

	/**
	 * Applies a new language: it publishes the change, updates the summary, calls
	 * MyFunc.setLanguage with the matching MyFunc.langes entry, then swaps in a fresh fragment and
	 * calls MyFunc.refreshIntent.
	 */
	public static class langOnPreferenceChangeListener implements Preference.OnPreferenceChangeListener
	{
	  final PrefsFragement fragment;

	  public langOnPreferenceChangeListener(PrefsFragement prefsFragement)
	  {
	    this.fragment = prefsFragement;
	  }

	  @Override
	  public boolean onPreferenceChange(Preference preference, Object newValue) {
		  System.gc();
		  this.fragment.notifyChange(preference);
		  ListPreference listPreference = (ListPreference)preference;

		  this.fragment.setLangSummary(listPreference, newValue.toString());
		  PrefsFragement newFragment = new PrefsFragement();
		  String newLang = newValue.toString();

		  // Codes map to MyFunc.langes by the same positions setLangSummary uses for the names,
		  // for example "ru" gives langes[10]; an unlisted code skips setLanguage but still
		  // rebuilds the screen.
		  if (newLang.equals("en"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[0]);

		  else if (newLang.equals("tw"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[1]);

		  else if (newLang.equals("cn"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[2]);

		  else if (newLang.equals("jp"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[3]);

		  else if (newLang.equals("ko"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[4]);

		  else if (newLang.equals("de"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[5]);

		  else if (newLang.equals("fr"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[6]);

		  else if (newLang.equals("it"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[7]);

		  else if (newLang.equals("pl"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[8]);

		  else if (newLang.equals("gr"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[9]);

		  else if (newLang.equals("ru"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[10]);

		  else if (newLang.equals("ae"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[11]);

		  else if (newLang.equals("ua"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[12]);

		  else if (newLang.equals("ro"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[13]);

		  else if (newLang.equals("in"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[14]);

		  else if (newLang.equals("tr"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[15]);

		  else if (newLang.equals("nl"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[16]);

		  else if (newLang.equals("hr"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[17]);

		  else if (newLang.equals("es"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[18]);

		  else if (newLang.equals("cz"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[19]);

		  else if (newLang.equals("fi"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[20]);

		  else if (newLang.equals("bg"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[21]);

		  else if (newLang.equals("pt"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[22]);

		  else if (newLang.equals("se"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[23]);

		  else if (newLang.equals("vn"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[24]);

		  else if (newLang.equals("hu"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[25]);

		  else if (newLang.equals("sk"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[26]);

		  else if (newLang.equals("no"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[27]);

		  else if (newLang.equals("dk"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[28]);

		  else if (newLang.equals("rs"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[29]);

		  else if (newLang.equals("ad"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[30]);

		  else if (newLang.equals("lt"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[31]);

		  else if (newLang.equals("lv"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[32]);

		  else if (newLang.equals("ee"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[33]);

		  else if (newLang.equals("id"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[34]);

		  else if (newLang.equals("th"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[35]);

		  else if (newLang.equals("kz"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[36]);

		  else if (newLang.equals("is"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[37]);

		  else if (newLang.equals("pk"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[38]);

		  else if (newLang.equals("az"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[39]);

		  else if (newLang.equals("ge"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[40]);

		  else if (newLang.equals("il"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[41]);

		  else if (newLang.equals("kh"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[42]);

		  else if (newLang.equals("za"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[43]);

		  else if (newLang.equals("la"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[44]);

		  else if (newLang.equals("al"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[45]);

		  else if (newLang.equals("bd"))
			  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[46]);

		  // The transaction runs asynchronously, so the new fragment inflates after this method
		  // returns true and the framework has stored the new code. commitAllowingStateLoss lets
		  // the commit go through even after the activity state has been saved.
		  this.fragment.getFragmentManager().beginTransaction().replace(android.R.id.content, newFragment).commitAllowingStateLoss();
		  MyFunc.refreshIntent(this.fragment.context, MyFragmentActivity.class);
		  return true;
	  }

	}

	/**
	 * Handles a new interval in frequency mode: it updates the summary and schedules the next
	 * weather broadcast at now plus the interval, for example "2" gives 120 minutes. It does not
	 * cancel first; reusing the same PendingIntent replaces the alarm that was pending.
	 */
	public static class notiFreqOnPreferenceChangeListener
	implements Preference.OnPreferenceChangeListener
	{
	final PrefsFragement fragment;

	public notiFreqOnPreferenceChangeListener(PrefsFragement prefsFragement)
	{
	 this.fragment = prefsFragement;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
	  if (preference.getKey().equals("pref_noti_wea_freq")) {
	    this.fragment.setWeaNotiFreqSummary((ListPreference)preference, newValue.toString());

	    float notiHours = Float.parseFloat(newValue.toString());

	    Calendar calendar = Calendar.getInstance();
	    calendar.add(Calendar.MINUTE, (int)(notiHours * 60.0F));
	    Log.e("setNextAlarm", String.valueOf(notiHours));
	    PrefsFragement.sendNotification(this.fragment.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, calendar.getTimeInMillis());
	  }
	  return true;
	}
	}

	/**
	 * Switches between the fixed-time and interval modes. newValue is the Boolean the checkbox is
	 * about to store. After cancelling any pending alarm and posted notification, it toggles which
	 * control is enabled and schedules by the new mode.
	 */
	public static class notiModeOnPreferenceChangeListener
	  implements Preference.OnPreferenceChangeListener
	{
	  final PrefsFragement fragment;

	  public notiModeOnPreferenceChangeListener(PrefsFragement prefsFragement)
	  {
	    this.fragment = prefsFragement;
	  }

	  @Override
	  public boolean onPreferenceChange(Preference preference, Object newValue)
	  {
	    Preference timePreference = this.fragment.findPreference("pref_noti_wea_time");
	    ListPreference freqPreference = (ListPreference)this.fragment.findPreference("pref_noti_wea_freq");

	    this.fragment.cancelNotification(callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, MyFunc.NOTI_ID_WEA);

	    if ((Boolean) newValue) {
	      timePreference.setEnabled(true);
	      freqPreference.setEnabled(false);
	      PrefsFragement.sendNotification(this.fragment.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, this.fragment.getPREF_NOTI_WEA_TIME());
	    }
	    else {
	      timePreference.setEnabled(false);
	      freqPreference.setEnabled(true);

	      // The interval is the stored one read through PrefSystem, because this change does not
	      // touch the frequency key.
	      float notiHours = Float.parseFloat(PrefSystem.getNotiWeaFreq(this.fragment.context));

	      Calendar calendar = Calendar.getInstance();
	      calendar.add(Calendar.MINUTE, (int)(notiHours * 60.0F));
	      PrefsFragement.sendNotification(this.fragment.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, calendar.getTimeInMillis());
	    }

	    return true;
	  }
	}

	/**
	 * Opens a 24-hour TimePicker seeded from the stored "hour:minute", with a 7:30 fallback when
	 * the value is missing or has no colon. Saving and dismissing are handled by
	 * TimePickerConfirmListener, which receives this preference and the picker, and by
	 * TimePickerCancelListener.
	 */
	public static class notiTimeOnPreferenceClickListener
	  implements Preference.OnPreferenceClickListener
	{
	  final PrefsFragement fragment;

	  public notiTimeOnPreferenceClickListener(PrefsFragement prefsFragement)
	  {
	    this.fragment = prefsFragement;
	  }

	  @Override
	  public boolean onPreferenceClick(Preference preference)
	  {
	    String setting = preference.getSharedPreferences().getString(preference.getKey(), "7:30");
	    String hour = "7";
	    String minute = "30";
	    if (setting.indexOf(":") != -1) {
	      hour = setting.split(":")[0];
	      minute = setting.split(":")[1];
	    }
	    TimePicker timePicker = new TimePicker(this.fragment.context);
	    timePicker.setIs24HourView(true);
	    timePicker.setCurrentHour(Integer.parseInt(hour));
	    timePicker.setCurrentMinute(Integer.parseInt(minute));
	    AlertDialog.Builder dialog = new AlertDialog.Builder(this.fragment.context);
	    dialog.setView(timePicker);
	    dialog.setTitle(this.fragment.getString(R.string.save_change));
	    dialog.setPositiveButton(this.fragment.getString(R.string.ok), new TimePickerConfirmListener(this, preference, timePicker));
	    dialog.setNegativeButton(this.fragment.getString(R.string.btn_cancel), new TimePickerCancelListener(this)).show();
	    // Reports the click as not handled by this listener; the dialog is already showing.
	    return false;
	  }
	}

	/**
	 * Turning the master weather switch off cancels the alarm and any posted notification. Turning
	 * it on schedules the next broadcast by mode: fixed time when the mode key is true or missing,
	 * otherwise now plus the stored interval in hours.
	 */
	public static class notiWeaOnPreferenceChangeListener implements Preference.OnPreferenceChangeListener
	{
	  final PrefsFragement fragment;

	  public notiWeaOnPreferenceChangeListener(PrefsFragement prefsFragement)
	  {
	    this.fragment = prefsFragement;
	  }

	  @Override
	  public boolean onPreferenceChange(Preference preference, Object newValue) {
	    if (preference.getKey().equals("pref_noti_wea")) {
	      if (!(Boolean) newValue)
	        this.fragment.cancelNotification(callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, MyFunc.NOTI_ID_WEA);
	      else if (this.fragment.prefs.getBoolean("pref_noti_wea_mode", true))
	        PrefsFragement.sendNotification(this.fragment.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, this.fragment.getPREF_NOTI_WEA_TIME());
	      else {
	        float notiHours = Float.parseFloat(PrefSystem.getNotiWeaFreq(this.fragment.context));
	        Calendar calendar = Calendar.getInstance();
	        calendar.add(Calendar.MINUTE, (int)(60.0F * notiHours));

	        Log.e("setNextAlarm", String.valueOf(notiHours));
	        PrefsFragement.sendNotification(this.fragment.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, calendar.getTimeInMillis());
	      }
	    }

	    return true;
	  }
	}

	/**
	 * Shared by the three ring preferences and decided by key: it shows the picked sound's title
	 * and writes the URI string itself under that same key.
	 */
	public static class ringOnPreferenceChangeListener
	  implements Preference.OnPreferenceChangeListener
	{
	  final PrefsFragement fragment;

	  public ringOnPreferenceChangeListener(PrefsFragement prefsFragement)
	  {
	    this.fragment = prefsFragement;
	  }

	  @Override
	  public boolean onPreferenceChange(Preference preference, Object newValue) {
	    if (preference.getKey().equals("pref_noti_wea_ring")) {
	      Ringtone ringtone = RingtoneManager.getRingtone(this.fragment.context, Uri.parse(newValue.toString()));
	      if (ringtone != null) {
	        preference.setSummary(ringtone.getTitle(this.fragment.context));
	      }
	      // commit writes synchronously, so the value is on disk before the listener returns.
	      preference.getPreferenceManager().getSharedPreferences().edit().putString("pref_noti_wea_ring", newValue.toString()).commit();
	    }

	    if (preference.getKey().equals("pref_noti_prec_ring")) {
	      Ringtone ringtone = RingtoneManager.getRingtone(this.fragment.context, Uri.parse(newValue.toString()));
	      if (ringtone != null) {
	        preference.setSummary(ringtone.getTitle(this.fragment.context));
	      }
	      preference.getPreferenceManager().getSharedPreferences().edit().putString("pref_noti_prec_ring", newValue.toString()).commit();
	    }

	    if (preference.getKey().equals("pref_noti_extreme_ring")) {
	      Ringtone ringtone = RingtoneManager.getRingtone(this.fragment.context, Uri.parse(newValue.toString()));
	      if (ringtone != null) {
	        preference.setSummary(ringtone.getTitle(this.fragment.context));
	      }
	      preference.getPreferenceManager().getSharedPreferences().edit().putString("pref_noti_extreme_ring", newValue.toString()).commit();
	    }

	    // Returning false tells RingtonePreference not to save the value itself, so the explicit
	    // writes above are the only ones.
	    return false;
	  }
	}

	/**
	 * Passes the R.string.mayor_title text and MyFunc.marketIdURL_2 to MyFunc.shareTo and reports
	 * the click as handled.
	 */
	public static class shareOnPreferenceClickListener implements Preference.OnPreferenceClickListener
	{
	  final PrefsFragement fragment;

	  public shareOnPreferenceClickListener(PrefsFragement prefsFragement)
	  {
	    this.fragment = prefsFragement;
	  }

	  @Override
	  public boolean onPreferenceClick(Preference preference) {
	    MyFunc.shareTo(this.fragment.context, this.fragment.getString(R.string.mayor_title), MyFunc.marketIdURL_2);
	    return true;
	  }
	}

	/**
	 * Shared by the temperature, wind and pressure lists; because entries equal values, the new
	 * value is shown as the summary directly.
	 */
	public static class unitOnPreferenceChangeListener
	  implements Preference.OnPreferenceChangeListener
	{
	  final PrefsFragement fragment;

	  public unitOnPreferenceChangeListener(PrefsFragement prefsFragement)
	  {
	    this.fragment = prefsFragement;
	  }

	  @Override
	  public boolean onPreferenceChange(Preference preference, Object newValue)
	  {
	    // Observers of the key's change URI are told before the framework stores the value, which
	    // happens only after this returns true.
	    this.fragment.notifyChange(preference);
	    preference.setSummary(newValue.toString());
	    return true;
	  }
	}

	/**
	 * Cancels the auto-update alarm and any notification with its id, then schedules a single
	 * broadcast at now plus the chosen hours. "0" schedules nothing, which switches updates off;
	 * "0.5" gives 30 minutes.
	 */
	public static class updatefreqOnPreferenceChangeListener
	  implements Preference.OnPreferenceChangeListener
	{
	  final PrefsFragement fragment;

	  public updatefreqOnPreferenceChangeListener(PrefsFragement prefsFragement)
	  {
	    this.fragment = prefsFragement;
	  }

	  @Override
	  public boolean onPreferenceChange(Preference preference, Object newValue)
	  {
	    ListPreference listPreference = (ListPreference)preference;
	    this.fragment.setUpdateFreqSummary(listPreference, newValue.toString());
	    this.fragment.cancelNotification(callAutoUpdateFreqAlarm.class, MyFunc.NOTI_REQUEST_CODE_UPDATE_FREQ, MyFunc.NOTI_ID_UPDATE_FREQ);

	    float updateHours = Float.parseFloat(newValue.toString());

	    // Only positive intervals schedule; "0" stays cancelled.
	    if (updateHours > 0.0F) {
	      Calendar calendar = Calendar.getInstance();
	      calendar.add(Calendar.MINUTE, (int)(updateHours * 60.0F));
	      PrefsFragement.sendNotification(this.fragment.context, callAutoUpdateFreqAlarm.class, MyFunc.NOTI_REQUEST_CODE_UPDATE_FREQ, calendar.getTimeInMillis());
	    }

	    return true;
	  }
	}
}
