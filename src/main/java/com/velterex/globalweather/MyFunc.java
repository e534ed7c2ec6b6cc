/*
 * Holds the constants and small helpers the other screens share. These include server addresses,
 * unit names and locale defaults re-exported from WeatherCalcSystem, WorldTime and PrefSystem, and
 * static state about the main screen's current page and background photos. The helpers stand alone
 * apart from a few chains: digitTwo(String) checks isNumeric before parsing, the weather icon
 * helpers all go through getWeaResId, and the network checks all read the active network from the
 * connectivity service. The language helpers read the pref_lang code from the preferences file
 * named by WORLD_PREFERENCE.
 */
package com.velterex.globalweather;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shared constants and helpers of the app.
 */
public class MyFunc {

	/** Shared preferences file of the app; PrefSystem reads the same file. */
	public static final String WORLD_PREFERENCE = PrefSystem.SharePref.WORLD_PREF;
	/**
	 * The time zone and locale defaults come from WorldTime, so both classes share one value.
	 */
	public static final String DEF_TIME_ZONE_ID = WorldTime.DEF_TIME_ZONE_ID;
	public static final Locale CONF_LOCALE = WorldTime.CONF_LOCALE;

	/** Servers of the app's maker: the server time and the world-city search. */
	public static class API_1 {
		/**
		 * API_1 to API_5 hold the same two endpoints on different hosts. The WORLD_CITY addresses
		 * end in "?" so query parameters are appended straight after them.
		 */
		public static final String SERVER_TIME = "http://api1.example/weather/time.php";
		public static final String WORLD_CITY = "http://api1.example/weather/world_city.php?";
	}

	public static class API_2 {
		public static final String SERVER_TIME = "http://api2.example/weather/time.php";
		public static final String WORLD_CITY = "http://api2.example/weather/world_city.php?";
	}

	public static class API_3 {
		public static final String SERVER_TIME = "http://api3.example/weather/time.php";
		public static final String WORLD_CITY = "http://api3.example/weather/world_city.php?";
	}

	public static class API_4 {
		public static final String SERVER_TIME = "http://api4.example/weather/time.php";
		public static final String WORLD_CITY = "http://api4.example/weather/world_city.php?";
	}

	public static class API_5 {
		public static final String SERVER_TIME = "http://api5.example/weather/time.php";
		public static final String WORLD_CITY = "http://api5.example/weather/world_city.php?";
	}

	/** The maker's own server: the world-city search and the submission of custom cities. */
	public static class API_CUS {
		public static final String WORLD_CITY = "http://custom.example/weather/world_city.php?";
		public static final String CUSTOM_CITY = "http://custom.example/weather/custom_city_add.php";
	}

	/** Classes of screens by their shorter side: 240, 480, 720 and 800 pixels, and larger ones. */
	public enum Display {
		/**
		 * getDisplay picks one of these from the shorter side of the screen, each bound inclusive.
		 */
		DISPLAY_QVGA, DISPLAY_WVGA, DISPLAY_720P, DISPLAY_WXGA, DISPLAY_LARGER
	}

	/** The maker's site, and the app's store page that sharing links to. */
	public static final String OfficialURL = "http://www.velterex.example/";
	public static final String marketIdURL_2 = "http://market.android.com/details?id=com.velterex.globalweather";

	/** Lengths of time in milliseconds. */
	public static final int oneHour = 60 * 60 * 1000;
	/**
	 * All are int milliseconds: tenMins is 600,000 and oneHour 3,600,000, so even a day,
	 * 86,400,000, fits an int.
	 */
	public static final int halfHour = 30 * 60 * 1000;
	public static final int tenMins = 10 * 60 * 1000;
	public static final int oneMins = 60 * 1000;

	/** Names that may be searched online: letters of any script, spaces, dots, hyphens, quotes. */
	public static final String regExpn = "[\\p{L}\\p{M} .'-]+";

	public static final String TEMPER_SCALE_CELSIUS = WeatherCalcSystem.UNIT.TEMPER_SCALE_CELSIUS;
	public static final String TEMPER_SCALE_FAHRENHEIT = WeatherCalcSystem.UNIT.TEMPER_SCALE_FAHRENHEIT;
	public static final String TEMPER_WIND_MPS = WeatherCalcSystem.UNIT.TEMPER_WIND_MPS;
	public static final String TEMPER_WIND_KNOT = WeatherCalcSystem.UNIT.TEMPER_WIND_KNOT;
	public static final String TEMPER_WIND_KMH = WeatherCalcSystem.UNIT.TEMPER_WIND_KMH;
	public static final String TEMPER_WIND_NMH = WeatherCalcSystem.UNIT.TEMPER_WIND_NMH;
	public static final String TEMPER_WIND_MPH = WeatherCalcSystem.UNIT.TEMPER_WIND_MPH;
	public static final String TEMPER_WIND_BEAUFORT = WeatherCalcSystem.UNIT.TEMPER_WIND_BEAUFORT;
	public static final String TEMPER_PRES_BAR = WeatherCalcSystem.UNIT.TEMPER_PRES_BAR;
	public static final String TEMPER_PRES_KPA = WeatherCalcSystem.UNIT.TEMPER_PRES_KPA;
	public static final String TEMPER_PRES_MBAR = WeatherCalcSystem.UNIT.TEMPER_PRES_MBAR;
	public static final String TEMPER_PRES_ATM = WeatherCalcSystem.UNIT.TEMPER_PRES_ATM;
	public static final String TEMPER_PRES_TORR = WeatherCalcSystem.UNIT.TEMPER_PRES_TORR;
	public static final String TEMPER_PRES_LBFFT = WeatherCalcSystem.UNIT.TEMPER_PRES_LBFFT;
	public static final String TEMPER_PRES_LBFIN = WeatherCalcSystem.UNIT.TEMPER_PRES_LBFIN;
	public static final String TEMPER_PRES_PSI = WeatherCalcSystem.UNIT.TEMPER_PRES_PSI;
	public static final String TEMPER_PRES_INHG = WeatherCalcSystem.UNIT.TEMPER_PRES_INHG;
	public static final String TEMPER_PRES_KGFCM = WeatherCalcSystem.UNIT.TEMPER_PRES_KGFCM;
	public static final String TEMPER_PRES_HPA = WeatherCalcSystem.UNIT.TEMPER_PRES_HPA;
	public static final String TEMPER_PRES_MMHG = WeatherCalcSystem.UNIT.TEMPER_PRES_MMHG;
	public static final String TEMPER_PRES_PA = WeatherCalcSystem.UNIT.TEMPER_PRES_PA;
	public static final String TEMPER_PRES_NM = WeatherCalcSystem.UNIT.TEMPER_PRES_NM;
	public static final String TEMPER_PRES_KGFM = WeatherCalcSystem.UNIT.TEMPER_PRES_KGFM;
	public static final String TEMPER_PRES_MMHO = WeatherCalcSystem.UNIT.TEMPER_PRES_MMHO;
	public static final String TEMPER_HUMI = WeatherCalcSystem.UNIT.TEMPER_HUMI;
	public static final String TEMPER_CLOUD = WeatherCalcSystem.UNIT.TEMPER_CLOUD;
	public static final String TEMPER_PRECIPITATION = WeatherCalcSystem.UNIT.TEMPER_PRECIPITATION;

	/** Request codes of the alarms and ids of the notifications they post. */
	public static final int NOTI_REQUEST_CODE_WEA = 1;
	/**
	 * The weather and update-frequency alarms use different codes and ids, 1 and 2, so each can be
	 * told apart from the other.
	 */
	public static final int NOTI_ID_WEA = 1;
	public static final int NOTI_REQUEST_CODE_UPDATE_FREQ = 2;
	public static final int NOTI_ID_UPDATE_FREQ = 2;

	/** Tags of the main screen's pages, and what the shown page is. */
	public static final String FRAGMENT_GLOBAL = "global";
	public static final String FRAGMENT_CONTINENT = "continent";
	public static final String FRAGMENT_TEMPER = "temper";
	/**
	 * Starts as the continent page, the page MyFragmentActivity shows first.
	 */
	public static String FRAGMENT_CURRENT = FRAGMENT_CONTINENT;
	public static FragmentTransaction FRAGMENT_TRANSACTION;
	public static String FRAGMENT_CONTINENT_CODE;
	public static String FRAGMENT_TEMPER_ID;
	public static TemperFragment FRAGMENT_TEMPER_CLASS;
	public static int FRAGMENT_TEMPER_MODE;
	/** Whether the detail page shows its background photo instead of the weather. */
	public static boolean isBrowserMode = false;

	/** The background photos: their list, the details of the five shown, and the UI thread. */
	public static ArrayList<JsonPixabay> PIXABAY_IMG_LIST = null;
	public static ArrayList<JsonPixabay> PIXABAY_IMG_LIST_COPY;
	/**
	 * Bound to the main looper, so work posted to it from a background thread runs on the UI
	 * thread.
	 */
	public static final Handler PIXABAY_HANDLER = new Handler(Looper.getMainLooper());

	/** Weather icon codes of the weather service and their pictures. */
	private static final String[] WEA_ICONS = { "01d", "02d", "03d", "04d", "09d", "10d", "11d", "13d", "50d",
		"01n", "02n", "03n", "04n", "09n", "10n", "11n", "13n", "50n" };
	/**
	 * WEA_ICONS and WEA_RES are parallel: the code at index i has its picture at index i here, 18
	 * of each, day codes first and night codes after. A new code must be added at the same index
	 * in both arrays.
	 */
	private static final int[] WEA_RES = { R.drawable.weather_01d, R.drawable.weather_02d, R.drawable.weather_03d,
		R.drawable.weather_04d, R.drawable.weather_09d, R.drawable.weather_10d, R.drawable.weather_11d,
		R.drawable.weather_13d, R.drawable.weather_50d, R.drawable.weather_01n, R.drawable.weather_02n,
		R.drawable.weather_03n, R.drawable.weather_04n, R.drawable.weather_09n, R.drawable.weather_10n,
		R.drawable.weather_11n, R.drawable.weather_13n, R.drawable.weather_50n };

	/** Days of the daily forecast and 3-hour slots of the hourly forecast that are kept. */
	public static final int forecastDay = 7;
	/**
	 * Eight 3-hour slots span 24 hours; forecastDay keeps seven days.
	 */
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

	/** The saved pref_lang code, "en" when none was saved. */
	public static String getPrefLang(Context context) {
		// Without a saved code the result is en, the code of the first langes entry.
		String lang = getFirstPrefLang(context);
		return lang == null ? "en" : lang;
	}

	/** The saved pref_lang code, or null when none was ever saved. */
	public static String getFirstPrefLang(Context context) {
		// The null default tells a first start, when no language was chosen yet, apart from a
		// saved choice.
		return context.getSharedPreferences(WORLD_PREFERENCE, Context.MODE_PRIVATE).getString("pref_lang", null);
	}

	/** Shows the app's texts in the given locale, in this context and in the application. */
	public static void setLanguage(Context context, Locale locale) {
		// Both the given context's resources and the application's are changed, so texts loaded
		// through either follow the new locale. The configuration is edited in place and then
		// applied with the current display metrics.
		for (Resources res : new Resources[] { context.getResources(), context.getApplicationContext().getResources() }) {
			Configuration config = res.getConfiguration();
			config.locale = locale;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}

	/** Starts cls again in place of its running screen and those above it. */
	public static void refreshIntent(Context context, Class<?> cls) {
		// With FLAG_ACTIVITY_CLEAR_TOP, when cls already runs in the task, the screens above it
		// are closed and it is started again from this intent instead of stacking another copy on
		// top.
		context.startActivity(new Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/** Opens url in the browser. */
	public static void startBrowser(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Starts the installed app pkg, when it has a launcher screen. */
	public static void launchApp(Context context, String pkg) {
		// getLaunchIntentForPackage gives null when pkg is not installed or has no launcher
		// screen, and then nothing happens.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent != null)
			context.startActivity(intent);
	}

	/** Whether the text is an e-mail address. */
	public static boolean isEmailValid(String email) {
		return android.util.Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/** The number in the text, or null when there is none. */
	public static Float STRtoFloat(String str) {
		try {
			// Surrounding spaces are trimmed. RuntimeException covers both NumberFormatException
			// and the NullPointerException of a null text, so " 2.5 " gives 2.5, while "abc", ""
			// and null give null.
			return Float.valueOf(str.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** An hour or minute as two digits, e.g. 7 as "07". */
	public static String format(int value) {
		// Locale.US keeps ASCII digits whatever the device language. 7 gives "07" and 12 gives
		// "12", while -3 gives "-3" since the minus takes one of the two places.
		return String.format(Locale.US, "%02d", value);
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
			// The asset is looked up as name plus .jpg, so bg0 opens bg0.jpg; a missing file
			// throws IOException and gives null.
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
		// The number has an optional minus and an optional fraction after a dot. "1.15" and "-7"
		// pass, but "+1", ".5", "5.", "1e3" and null do not.
		return str != null && str.matches("-?\\d+(\\.\\d+)?");
	}

	/** Doubles each single quote, so the text can stand inside a quoted SQL literal. */
	public static String replaceCite(String str) {
		// "O'Hare" becomes "O''Hare".
		return str == null ? null : str.replace("'", "''");
	}

	/** The text between the first <tag> and </tag>, trimmed; null when there is none. */
	public static String parseTag(String text, String tag) {
		if (text == null)
			return null;
		// Only the first opening and the first closing tag count. For text "<result> SUCCESS
		// </result>" and tag result, start is 0 and the content begins at 0 + 6 + 2 = 8, past the
		// angle brackets. That gives " SUCCESS ", and after trim "SUCCESS".
		int start = text.indexOf("<" + tag + ">");
		int end = text.indexOf("</" + tag + ">");
		// A missing opening tag, a missing closing tag (end -1), or a closing tag before the
		// opening one all give null.
		if (start < 0 || end < start)
			return null;
		return text.substring(start + tag.length() + 2, end).trim();
	}

	public static int converTemp(String from, String to, int value) {
		return WeatherCalcSystem.converTemp(from, to, value);
	}

	public static int converWind(String from, String to, int value) {
		// The cast to int drops any fraction toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
		return (int) WeatherCalcSystem.converWind(from, to, value);
	}

	public static int converPress(String from, String to, int value) {
		// Same truncation as converWind.
		return (int) WeatherCalcSystem.converPress(from, to, value);
	}

	public static String timeZoneConvert(String time, String zoneId, int addMillis) {
		return WorldTime.timeZoneConvert(time, zoneId, addMillis);
	}

	public static Date strToDate(String time) {
		return WorldTime.strToDate(time);
	}

	public static String getEDate(String date) {
		return WorldTime.getEDate(date);
	}

	public static String getDayOfWeek(String date, String format) {
		return WorldTime.getDayOfWeek(date, format);
	}

	/** A weather-service time "yyyy-MM-ddTHH:mm:ss" as "yyyy-MM-dd HH:mm:ss"; null stays null. */
	public static String convWeaTime(String time) {
		// Every T is replaced; in "yyyy-MM-ddTHH:mm:ss" only the separator is one.
		return time == null ? null : time.replace('T', ' ');
	}

	/** "HH:mm" of a "yyyy-MM-dd HH:mm:ss" time, "N/A" without one. */
	public static String convSunWeaTime(String time) {
		// Characters 11 to 15 are the HH:mm of "yyyy-MM-dd HH:mm:ss". The length check keeps
		// substring from throwing on shorter text, which also gets "N/A".
		return time == null || time.length() < 16 ? "N/A" : time.substring(11, 16);
	}

	/** Rounded to three decimals. */
	public static double digitThree(double value) {
		// Math.round gives a long, and dividing by 1000.0 brings back a double: 2.34567 gives 2346
		// and then 2.346.
		return Math.round(value * 1000) / 1000.0;
	}

	/** Rounded to two decimals. */
	public static double digitTwo(double value) {
		// 1.236 gives 123.6, rounded to 124, then 1.24.
		return Math.round(value * 100) / 100.0;
	}

	/** A number's text rounded to two decimals; other text is returned as it is. */
	public static String digitTwo(String value) {
		// The isNumeric check means parseDouble won't throw. "1.236" gives "1.24", "5" gives "5.0"
		// since a double is printed, and "abc" or null come back unchanged.
		return isNumeric(value) ? String.valueOf(digitTwo(Double.parseDouble(value))) : value;
	}

	/** Whether the whole text is a whole number in radix. */
	public static boolean isInteger(String str, int radix) {
		// A lone minus has no digits and fails. A leading minus is skipped, and each later char
		// must be a digit of radix by Character.digit, which also accepts non-ASCII digits: "ff"
		// passes with radix 16 but not 10. Length is not limited, so the value may not fit an int.
		if (str == null || str.isEmpty() || str.equals("-"))
			return false;
		for (int i = str.charAt(0) == '-' ? 1 : 0; i < str.length(); i++)
			if (Character.digit(str.charAt(i), radix) < 0)
				return false;
		return true;
	}

	/** Whether the text holds at least count digits of radix. */
	public static boolean isContainCountInt(String str, int radix, int count) {
		// Digits are counted anywhere in the text, not only in a row: "a1b2" with radix 10 has 2.
		// The text must not be null.
		int digits = 0;
		for (int i = 0; i < str.length(); i++)
			if (Character.digit(str.charAt(i), radix) >= 0)
				digits++;
		return digits >= count;
	}

	/** Whether a network is connected. */
	public static boolean isNetWorkConn(Context context) {
		NetworkInfo info = activeNetwork(context);
		// No active network gives false. isConnected means data can pass now, while isAvailable in
		// the next method only means a connection is possible.
		return info != null && info.isConnected();
	}

	/** Whether a network can be used. */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isAvailable();
	}

	/** The kind of the active network ("WIFI", "MOBILE"...), "" without one. */
	public static String getNetWorkConnType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null)
			return "";
		// Wi-Fi is told by its type constant; any other network gives its type name, such as
		// MOBILE.
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return "WIFI";
		return info.getTypeName() == null ? "" : info.getTypeName();
	}

	private static NetworkInfo activeNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static void ShowAlertDialog(Context context, String message) {
		// A null listener on the button only closes the dialog.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	public static void removeSharPrefSta(Context context, String key) {
		// commit writes the removal before returning, unlike apply.
		context.getSharedPreferences(WORLD_PREFERENCE, Context.MODE_PRIVATE).edit().remove(key).commit();
	}

	public static Display getDisplay(Context context) {
		android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The shorter side decides, so turning the screen does not change the class: 720x1280
		// gives 720 and DISPLAY_720P, while 1080x1920 gives 1080 and DISPLAY_LARGER.
		int side = Math.min(metrics.widthPixels, metrics.heightPixels);
		if (side <= 240)
			return Display.DISPLAY_QVGA;
		if (side <= 480)
			return Display.DISPLAY_WVGA;
		if (side <= 720)
			return Display.DISPLAY_720P;
		if (side <= 800)
			return Display.DISPLAY_WXGA;
		return Display.DISPLAY_LARGER;
	}

	/** Whether limit cities or more are saved. */
	public static boolean isReachRecLimit(Context context, int limit) {
		android.database.Cursor cursor = SQL_REC.getSignleton(context).sltMyWeaCount();
		// The rows of the cursor are counted, and the cursor is closed before the result is
		// returned.
		boolean reached = cursor.getCount() >= limit;
		cursor.close();
		return reached;
	}

	/** Offers the title and link to the apps that can send text. */
	public static void shareTo(Context context, String title, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The subject is the title alone and the body is the title, a space and the url; the
		// chooser is titled with the title too.
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		context.startActivity(Intent.createChooser(intent, title));
	}

	/** The picture at url, or null when it can't be had. */
	public static Drawable drawableFromUrl(Context context, String url) {
		return HttpSystem.getDrawableFromPixabayUrl(context, url);
	}

	/** The picture of a weather icon code; an unknown code gets the clear-day picture. */
	public static int getWeaResId(String icon) {
		// A linear search. A null or unknown icon matches nothing, since equals on a code returns
		// false for it, and falls back to WEA_RES[0], weather_01d.
		for (int i = 0; i < WEA_ICONS.length; i++)
			if (WEA_ICONS[i].equals(icon))
				return WEA_RES[i];
		return WEA_RES[0];
	}

	public static Bitmap getDrawableBMP(Context context, String icon) {
		// Decodes a new Bitmap on every call.
		return BitmapFactory.decodeResource(context.getResources(), getWeaResId(icon));
	}

	public static void setWeaImgRes(Context context, ImageView view, String icon) {
		view.setImageResource(getWeaResId(icon));
	}
}
