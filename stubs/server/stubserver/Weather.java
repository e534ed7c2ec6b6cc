/*
 * Stand-in for the weather service (current weather, daily and 3-hour forecasts in XML): every
 * value is computed from the place and the time asked for. See README, "Stand-ins".
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

final class Weather {

	/** Weather ids the service answers with: id, text, icon number. */
	static final Object[][] CONDITIONS = { { 800, "clear sky", "01" }, { 801, "few clouds", "02" },
		{ 802, "scattered clouds", "03" }, { 803, "broken clouds", "04" }, { 521, "shower rain", "09" },
		{ 500, "light rain", "10" }, { 501, "moderate rain", "10" }, { 211, "thunderstorm", "11" },
		{ 600, "light snow", "13" }, { 741, "fog", "50" } };

	/** Upper wind speed (m/s) of each Beaufort name. */
	private static final double[] BEAUFORT_LIMITS = { 0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, Double.MAX_VALUE };
	private static final String[] BEAUFORT_NAMES = { "Calm", "Light air", "Light breeze", "Gentle Breeze",
		"Moderate breeze", "Fresh Breeze", "Strong breeze", "High wind, near gale", "Gale" };
	private static final String[] COMPASS = { "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W",
		"WNW", "NW", "NNW" };
	private static final long HOUR = 3600 * 1000L, DAY = 24 * HOUR;

	/** The conditions at lat/lon at time t (UTC millis). */
	static final class At {
		final double lat, lon, temp, wind, pressure, precipitation;
		final int humidity, windDeg, clouds;
		final Object[] condition;
		final long sunrise, sunset;

		At(double lat, double lon, long t) {
			this.lat = lat;
			this.lon = lon;
			long slot = Math.floorDiv(t, 3 * HOUR);
			int seed = (int) Math.floorMod(Math.round(lat * 7) * 31 + Math.round(lon * 3) * 17 + slot * 13, 100000L);
			condition = CONDITIONS[seed % CONDITIONS.length];
			double dayOfYear = Math.floorMod(t, 365L * DAY) / (double) DAY;
			double localHour = Math.floorMod(t + (long) (lon / 15 * HOUR), DAY) / (double) HOUR;
			double season = (lat >= 0 ? -1 : 1) * 8 * Math.cos(2 * Math.PI * (dayOfYear - 15) / 365);
			// Each day of the place is up to 4 degrees warmer or colder than its season.
			long dayWeather = Math.floorMod(Math.round(lat * 7) * 31 + Math.round(lon * 3) * 17 + Math.floorDiv(t, DAY) * 29, 9L) - 4;
			temp = round1(28 - 0.45 * Math.abs(lat) + season + dayWeather + 4 * Math.sin(2 * Math.PI * (localHour - 9) / 24));
			humidity = 40 + seed % 55;
			pressure = 995 + (seed / 7) % 35;
			wind = round1((seed / 3) % 160 / 10.0);
			windDeg = (seed / 11) % 360;
			int id = (Integer) condition[0];
			clouds = id == 800 ? 0 : id == 801 ? 20 : id == 802 ? 40 : id == 803 ? 75 : 90;
			precipitation = id < 700 ? round1(0.2 + (seed % 40) / 10.0) : 0;
			// Day length by latitude and season; noon by longitude.
			double declination = -23.44 * Math.cos(2 * Math.PI * (dayOfYear + 10) / 365);
			double cosHourAngle = -Math.tan(Math.toRadians(Math.max(-66, Math.min(66, lat)))) * Math.tan(Math.toRadians(declination));
			double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHourAngle)))) / 15;
			long noon = Math.floorDiv(t, DAY) * DAY + (long) ((12 - lon / 15) * HOUR);
			sunrise = noon - (long) (halfDay * HOUR);
			sunset = noon + (long) (halfDay * HOUR);
		}

		boolean isDay(long t) {
			long tod = Math.floorMod(t - sunrise, DAY);
			return tod < sunset - sunrise;
		}

		String icon(long t) {
			return condition[2] + (isDay(t) ? "d" : "n");
		}

		String precipitationMode() {
			int id = (Integer) condition[0];
			return id >= 600 && id < 700 ? "snow" : id < 700 ? "rain" : "no";
		}

		String windName() {
			int i = 0;
			while (wind > BEAUFORT_LIMITS[i])
				i++;
			return BEAUFORT_NAMES[i];
		}

		String windCode() {
			return COMPASS[(int) Math.round(windDeg / 22.5) % 16];
		}
	}

	static String current(double lat, double lon, long now) {
		At w = new At(lat, lon, now);
		Places.Place place = Places.nearest(lat, lon, 1.5);
		String name = place == null ? "" : place.name;
		String country = place == null ? "" : place.countryCode.toUpperCase(Locale.US);
		int id = place == null ? placeId(lat, lon) : place.id;
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<current>");
		x.append("<city id=\"").append(id).append("\" name=\"").append(xml(name)).append("\">");
		x.append("<coord lon=\"").append(lon).append("\" lat=\"").append(lat).append("\"/>");
		x.append("<country>").append(country).append("</country>");
		x.append("<sun rise=\"").append(iso(w.sunrise)).append("\" set=\"").append(iso(w.sunset)).append("\"/></city>");
		x.append("<temperature value=\"").append(w.temp).append("\" min=\"").append(round1(w.temp - 2)).append("\" max=\"")
				.append(round1(w.temp + 2)).append("\" unit=\"metric\"/>");
		x.append("<humidity value=\"").append(w.humidity).append("\" unit=\"%\"/>");
		x.append("<pressure value=\"").append((int) w.pressure).append("\" unit=\"hPa\"/>");
		x.append("<wind><speed value=\"").append(w.wind).append("\" name=\"").append(w.windName()).append("\"/>");
		x.append("<direction value=\"").append(w.windDeg).append("\" code=\"").append(w.windCode()).append("\" name=\"")
				.append(w.windCode()).append("\"/></wind>");
		x.append("<clouds value=\"").append(w.clouds).append("\" name=\"").append(w.condition[1]).append("\"/>");
		if (w.precipitation > 0)
			x.append("<precipitation value=\"").append(w.precipitation).append("\" unit=\"3h\" mode=\"")
					.append(w.precipitationMode()).append("\"/>");
		else
			x.append("<precipitation mode=\"no\"/>");
		x.append("<weather number=\"").append(w.condition[0]).append("\" value=\"").append(w.condition[1]).append("\" icon=\"")
				.append(w.icon(now)).append("\"/>");
		x.append("<lastupdate value=\"").append(iso(now)).append("\"/></current>");
		return x.toString();
	}

	static String daily(double lat, double lon, int days, long now) {
		StringBuilder x = head(lat, lon);
		long day0 = Math.floorDiv(now, DAY) * DAY;
		for (int i = 0; i < days; i++) {
			long noon = day0 + i * DAY + 12 * HOUR;
			At w = new At(lat, lon, noon);
			x.append("<time day=\"").append(iso(day0 + i * DAY).substring(0, 10)).append("\">");
			symbol(x, w, w.condition[2] + "d");
			if (w.precipitation > 0)
				x.append("<precipitation value=\"").append(w.precipitation).append("\" type=\"").append(w.precipitationMode()).append("\"/>");
			else
				x.append("<precipitation/>");
			windAndRest(x, w);
			x.append("<temperature day=\"").append(w.temp).append("\" min=\"").append(round1(w.temp - 5)).append("\" max=\"")
					.append(round1(w.temp + 3)).append("\" night=\"").append(new At(lat, lon, noon + 10 * HOUR).temp)
					.append("\" eve=\"").append(new At(lat, lon, noon + 6 * HOUR).temp).append("\" morn=\"")
					.append(new At(lat, lon, noon - 4 * HOUR).temp).append("\"/>");
			tail(x, w);
		}
		return x.append("</forecast></weatherdata>").toString();
	}

	static String hourly(double lat, double lon, long now) {
		StringBuilder x = head(lat, lon);
		long from = Math.floorDiv(now, 3 * HOUR) * 3 * HOUR;
		for (int i = 0; i < 40; i++, from += 3 * HOUR) {
			At w = new At(lat, lon, from);
			x.append("<time from=\"").append(iso(from)).append("\" to=\"").append(iso(from + 3 * HOUR)).append("\">");
			symbol(x, w, w.icon(from));
			if (w.precipitation > 0)
				x.append("<precipitation unit=\"3h\" value=\"").append(w.precipitation).append("\" type=\"")
						.append(w.precipitationMode()).append("\"/>");
			else
				x.append("<precipitation/>");
			windAndRest(x, w);
			x.append("<temperature unit=\"celsius\" value=\"").append(w.temp).append("\" min=\"").append(round1(w.temp - 1))
					.append("\" max=\"").append(round1(w.temp + 1)).append("\"/>");
			tail(x, w);
		}
		return x.append("</forecast></weatherdata>").toString();
	}

	private static StringBuilder head(double lat, double lon) {
		Places.Place place = Places.nearest(lat, lon, 1.5);
		int id = place == null ? placeId(lat, lon) : place.id;
		return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weatherdata><location altitude=\"0\" latitude=\"")
				.append(lat).append("\" longitude=\"").append(lon).append("\" geobase=\"geonames\" geobaseid=\"").append(id)
				.append("\"/><forecast>");
	}

	private static void symbol(StringBuilder x, At w, String icon) {
		x.append("<symbol number=\"").append(w.condition[0]).append("\" name=\"").append(w.condition[1]).append("\" var=\"")
				.append(icon).append("\"/>");
	}

	private static void windAndRest(StringBuilder x, At w) {
		x.append("<windDirection deg=\"").append(w.windDeg).append("\" code=\"").append(w.windCode()).append("\" name=\"")
				.append(w.windCode()).append("\"/>");
		x.append("<windSpeed mps=\"").append(w.wind).append("\" name=\"").append(w.windName()).append("\"/>");
	}

	private static void tail(StringBuilder x, At w) {
		x.append("<pressure unit=\"hPa\" value=\"").append((int) w.pressure).append("\"/>");
		x.append("<humidity value=\"").append(w.humidity).append("\" unit=\"%\"/>");
		x.append("<clouds value=\"").append(w.condition[1]).append("\" all=\"").append(w.clouds).append("\" unit=\"%\"/></time>");
	}

	/** Time as the weather service writes it, "yyyy-MM-ddTHH:mm:ss" in UTC. */
	static String iso(long t) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(t);
	}

	private static int placeId(double lat, double lon) {
		return 1000000 + (int) Math.floorMod(Math.round(lat * 100) * 36000 + Math.round(lon * 100), 900000L);
	}

	static double round1(double v) {
		return Math.round(v * 10) / 10.0;
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private Weather() {
	}
}
