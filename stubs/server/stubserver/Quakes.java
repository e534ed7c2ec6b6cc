/*
 * Stand-in for the earthquake feeds: Atom summaries of the hour, day, week and month, made from a
 * small table of quakes held as times before now. See README, "Stand-ins".
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

final class Quakes {

	private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	/** Minutes before now, magnitude, place, latitude, longitude, depth in km. */
	private static final Object[][] TABLE = {
		{ 20, 2.1, "12km NW of Anchorage, Alaska", 61.29, -150.05, 35.2 },
		{ 45, 4.6, "30km E of Tokyo, Japan", 35.70, 140.02, 48.0 },
		{ 180, 5.3, "Offshore Valparaiso, Chile", -33.10, -72.40, 22.5 },
		{ 600, 1.4, "8km S of Ridgecrest, California", 35.55, -117.67, 7.9 },
		{ 2 * 24 * 60, 6.2, "Banda Sea, Indonesia", -6.40, 129.60, 120.0 },
		{ 4 * 24 * 60, 3.3, "5km N of L'Aquila, Italy", 42.40, 13.40, 9.0 },
		{ 6 * 24 * 60, 7.1, "Near the coast of Peru", -15.80, -74.50, 31.0 },
		{ 20 * 24 * 60, 5.0, "Southern Iceland", 63.90, -19.70, 5.0 } };

	/** The feed of "all_hour", "all_day", "all_week" or "all_month". */
	static String feed(String name, long now) {
		long window = name.contains("hour") ? HOUR : name.contains("day") ? DAY : name.contains("week") ? 7 * DAY : 30 * DAY;
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<feed xmlns=\"http://www.w3.org/2005/Atom\" "
				+ "xmlns:georss=\"http://www.georss.org/georss\"><title>USGS All Earthquakes</title><updated>" + rfc3339(now) + "</updated>");
		for (int i = 0; i < TABLE.length; i++) {
			long age = ((Number) TABLE[i][0]).longValue() * MINUTE;
			if (age > window)
				continue;
			double magnitude = (Double) TABLE[i][1];
			String id = "us" + (1000 + i);
			long time = now - age;
			SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			x.append("<entry><id>urn:earthquake-usgs-gov:us:").append(id).append("</id>");
			x.append("<title>M ").append(magnitude).append(" - ").append(Weather.xml((String) TABLE[i][2])).append("</title>");
			x.append("<updated>").append(rfc3339(time)).append("</updated>");
			x.append("<link rel=\"alternate\" type=\"text/html\" href=\"http://earthquake.usgs.gov/earthquakes/eventpage/").append(id).append("\"/>");
			x.append("<link rel=\"alternate\" type=\"application/cap+xml\" href=\"http://earthquake.usgs.gov/earthquakes/feed/v1.0/detail/")
					.append(id).append(".cap\"/>");
			x.append("<summary type=\"html\"><![CDATA[<dl><dt>Time</dt><dd>").append(utc.format(time)).append(" UTC</dd><dd>")
					.append(TABLE[i][2]).append("</dd><dt>Depth</dt><dd>").append(TABLE[i][5]).append(" km</dd></dl>]]></summary>");
			x.append("<georss:point>").append(TABLE[i][3]).append(' ').append(TABLE[i][4]).append("</georss:point>");
			x.append("<georss:elev>").append(-Math.round((Double) TABLE[i][5] * 1000)).append("</georss:elev>");
			String ageTerm = age <= HOUR ? "Past Hour" : age <= DAY ? "Past Day" : age <= 7 * DAY ? "Past Week" : "Past Month";
			x.append("<category label=\"Age\" term=\"").append(ageTerm).append("\"/>");
			x.append("<category label=\"Magnitude\" term=\"Magnitude ").append((int) magnitude).append("\"/></entry>");
		}
		return x.append("</feed>").toString();
	}

	private static String rfc3339(long t) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(t);
	}

	private Quakes() {
	}
}
