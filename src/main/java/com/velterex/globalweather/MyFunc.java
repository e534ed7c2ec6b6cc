package com.velterex.globalweather;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Shared constants and helpers of the app.
 */
public class MyFunc {

	/** Shared preferences file of the app; PrefSystem reads the same file. */
	public static final String WORLD_PREFERENCE = PrefSystem.SharePref.WORLD_PREF;
	public static final String DEF_TIME_ZONE_ID = WorldTime.DEF_TIME_ZONE_ID;

	/** Days of the daily forecast and 3-hour slots of the hourly forecast that are kept. */
	public static final int forecastDay = 7;
	public static final int time_section = 8;

	/**
	 * Locale of each pref_lang code, in the order of the codes: en, tw, cn, jp, ko, de, fr, it, pl,
	 * gr, ru, ae, ua, ro, in, tr, nl, hr, es, cz, fi, bg, pt, se, vn, hu, sk, no, dk, rs, ad, lt, lv,
	 * ee, id, th, kz, is, pk, az, ge, il, kh, za, la, al, bd.
	 */
	public static final Locale[] langes = {
		new Locale("en"), new Locale("zh", "TW"), new Locale("zh", "CN"), new Locale("ja"),
		new Locale("ko"), new Locale("de"), new Locale("fr"), new Locale("it"), new Locale("pl"),
		new Locale("el"), new Locale("ru"), new Locale("ar"), new Locale("uk"), new Locale("ro"),
		new Locale("hi"), new Locale("tr"), new Locale("nl"), new Locale("hr"), new Locale("es"),
		new Locale("cs"), new Locale("fi"), new Locale("bg"), new Locale("pt"), new Locale("sv"),
		new Locale("vi"), new Locale("hu"), new Locale("sk"), new Locale("nb"), new Locale("da"),
		new Locale("sr"), new Locale("ca"), new Locale("lt"), new Locale("lv"), new Locale("et"),
		new Locale("in"), new Locale("th"), new Locale("kk"), new Locale("is"), new Locale("ur"),
		new Locale("az"), new Locale("ka"), new Locale("iw"), new Locale("km"), new Locale("af"),
		new Locale("lo"), new Locale("sq"), new Locale("bn") };

	/**
	 * Device locales recognised on the first start. MainActivity maps each position to a langes
	 * entry: 0-3 en, 4-5 tw, 6-9 cn, 10-11 jp, 12-13 ko, 14-15 de, 16-18 fr, 19-20 it, then one
	 * locale per language up to 59 (bd).
	 */
	public static final Locale[] langes_all = {
		new Locale("en", "US"), new Locale("en", "GB"), new Locale("en", "CA"), new Locale("en", "AU"),
		new Locale("zh", "TW"), new Locale("zh", "HK"),
		new Locale("zh", "CN"), new Locale("zh", "SG"), new Locale("zh"), new Locale("zh", "MO"),
		new Locale("ja", "JP"), new Locale("ja"),
		new Locale("ko", "KR"), new Locale("ko"),
		new Locale("de", "DE"), new Locale("de", "AT"),
		new Locale("fr", "FR"), new Locale("fr", "CA"), new Locale("fr", "BE"),
		new Locale("it", "IT"), new Locale("it", "CH"),
		new Locale("pl", "PL"), new Locale("el", "GR"), new Locale("ru", "RU"), new Locale("ar", "AE"),
		new Locale("uk", "UA"), new Locale("ro", "RO"), new Locale("hi", "IN"), new Locale("tr", "TR"),
		new Locale("nl", "NL"), new Locale("hr", "HR"), new Locale("es", "ES"), new Locale("cs", "CZ"),
		new Locale("fi", "FI"), new Locale("bg", "BG"), new Locale("pt", "PT"), new Locale("sv", "SE"),
		new Locale("vi", "VN"), new Locale("hu", "HU"), new Locale("sk", "SK"), new Locale("nb", "NO"),
		new Locale("da", "DK"), new Locale("sr", "RS"), new Locale("ca", "AD"), new Locale("lt", "LT"),
		new Locale("lv", "LV"), new Locale("et", "EE"), new Locale("in", "ID"), new Locale("th", "TH"),
		new Locale("kk", "KZ"), new Locale("is", "IS"), new Locale("ur", "PK"), new Locale("az", "AZ"),
		new Locale("ka", "GE"), new Locale("iw", "IL"), new Locale("km", "KH"), new Locale("af", "ZA"),
		new Locale("lo", "LA"), new Locale("sq", "AL"), new Locale("bn", "BD") };

	/** The saved pref_lang code, or null when none was ever saved. */
	public static String getFirstPrefLang(Context context) {
		return context.getSharedPreferences(WORLD_PREFERENCE, Context.MODE_PRIVATE).getString("pref_lang", null);
	}

	/** Shows the app's texts in the given locale, in this context and in the application. */
	public static void setLanguage(Context context, Locale locale) {
		for (Resources res : new Resources[] { context.getResources(), context.getApplicationContext().getResources() }) {
			Configuration config = res.getConfiguration();
			config.locale = locale;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}

	/** The app's version name, or null when the package can't be read. */
	public static String getVersionName(Context context, Class<?> cls) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The asset image name + ".jpg", or null when it can't be read. */
	public static Drawable getAssetImage(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name + ".jpg");
			Drawable d = Drawable.createFromStream(in, name);
			in.close();
			return d;
		} catch (IOException e) {
			return null;
		}
	}

	/** True for a signed whole or decimal number such as "-10000" or "1.15". */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("-?\\d+(\\.\\d+)?");
	}

	/** Doubles each single quote, so the text can stand inside a quoted SQL literal. */
	public static String replaceCite(String str) {
		return str == null ? null : str.replace("'", "''");
	}
}
