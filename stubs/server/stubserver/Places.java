/*
 * Stand-in for the servers the app talks to: the place table they answer from. See README,
 * "Stand-ins".
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

/** The places the stand-in servers know: name, state, country, position and time zone. */
final class Places {

	static final class Place {
		final int id;
		final String name, state, country, countryCode, timeZone;
		final double lat, lon;

		Place(int id, String name, String state, String country, String countryCode, double lat, double lon, String timeZone) {
			this.id = id;
			this.name = name;
			this.state = state;
			this.country = country;
			this.countryCode = countryCode;
			this.lat = lat;
			this.lon = lon;
			this.timeZone = timeZone;
		}
	}

	static final List<Place> ALL = new ArrayList<Place>();

	private static void add(String name, String state, String country, String code, double lat, double lon, String tz) {
		// Ids follow the table's order from 2000000: Taipei is first and Tokyo is 2000001, so
		// inserting a line renumbers every later place.
		ALL.add(new Place(2000000 + ALL.size(), name, state, country, code, lat, lon, tz));
	}

	static {
		add("Taipei", "Taipei City", "Taiwan", "tw", 25.0330, 121.5654, "Asia/Taipei");
		add("Tokyo", "Tokyo", "Japan", "jp", 35.6895, 139.6917, "Asia/Tokyo");
		add("Beijing", "Beijing", "China", "cn", 39.9042, 116.4074, "Asia/Shanghai");
		add("Seoul", "Seoul", "South Korea", "kr", 37.5665, 126.9780, "Asia/Seoul");
		add("Mumbai", "Maharashtra", "India", "in", 19.0760, 72.8777, "Asia/Kolkata");
		add("London", "England", "United Kingdom", "gb", 51.5074, -0.1278, "Europe/London");
		add("Paris", "Ile-de-France", "France", "fr", 48.8566, 2.3522, "Europe/Paris");
		add("Berlin", "Berlin", "Germany", "de", 52.5200, 13.4050, "Europe/Berlin");
		add("Rome", "Lazio", "Italy", "it", 41.9028, 12.4964, "Europe/Rome");
		add("New York", "New York", "United States", "us", 40.7128, -74.0060, "America/New_York");
		add("Los Angeles", "California", "United States", "us", 34.0522, -118.2437, "America/Los_Angeles");
		add("Toronto", "Ontario", "Canada", "ca", 43.6532, -79.3832, "America/Toronto");
		add("Sao Paulo", "Sao Paulo", "Brazil", "br", -23.5505, -46.6333, "America/Sao_Paulo");
		add("Buenos Aires", "Buenos Aires", "Argentina", "ar", -34.6037, -58.3816, "America/Argentina/Buenos_Aires");
		add("Cairo", "Cairo", "Egypt", "eg", 30.0444, 31.2357, "Africa/Cairo");
		add("Cape Town", "Western Cape", "South Africa", "za", -33.9249, 18.4241, "Africa/Johannesburg");
		add("Nairobi", "Nairobi", "Kenya", "ke", -1.2921, 36.8219, "Africa/Nairobi");
		add("Sydney", "New South Wales", "Australia", "au", -33.8688, 151.2093, "Australia/Sydney");
		add("Auckland", "Auckland", "New Zealand", "nz", -36.8485, 174.7633, "Pacific/Auckland");
		add("Reykjavik", "Capital Region", "Iceland", "is", 64.1466, -21.9426, "Atlantic/Reykjavik");
		add("Helsinki", "Uusimaa", "Finland", "fi", 60.1699, 24.9384, "Europe/Helsinki");
		add("Lisbon", "Lisbon", "Portugal", "pt", 38.7223, -9.1393, "Europe/Lisbon");
		add("Dubai", "Dubai", "United Arab Emirates", "ae", 25.2048, 55.2708, "Asia/Dubai");
		add("Singapore", "", "Singapore", "sg", 1.3521, 103.8198, "Asia/Singapore");
		add("Bangkok", "Bangkok", "Thailand", "th", 13.7563, 100.5018, "Asia/Bangkok");
		add("Kathmandu", "Bagmati", "Nepal", "np", 27.7172, 85.3240, "Asia/Kathmandu");
		add("Lagos", "Lagos", "Nigeria", "ng", 6.5244, 3.3792, "Africa/Lagos");
		add("Marrakesh", "Marrakesh-Safi", "Morocco", "ma", 31.6295, -7.9811, "Africa/Casablanca");
		add("Santiago", "Santiago Metropolitan", "Chile", "cl", -33.4489, -70.6693, "America/Santiago");
		add("Anchorage", "Alaska", "United States", "us", 61.2181, -149.9003, "America/Anchorage");
		add("Honolulu", "Hawaii", "United States", "us", 21.3069, -157.8583, "Pacific/Honolulu");
		add("Perth", "Western Australia", "Australia", "au", -31.9505, 115.8605, "Australia/Perth");
	}

	/** The place nearest to lat/lon within maxDegrees (summed), or null. */
	static Place nearest(double lat, double lon, double maxDegrees) {
		Place best = null;
		double bestDistance = maxDegrees;
		for (Place p : ALL) {
			// The distance is the sum of the two degree gaps, not a distance over the globe, and
			// because the test is <= a later place wins a tie. At (51.5, 0), London scores 0.0074
			// + 0.1278 = 0.1352.
			double d = Math.abs(p.lat - lat) + Math.abs(p.lon - lon);
			if (d <= bestDistance) {
				best = p;
				bestDistance = d;
			}
		}
		return best;
	}

	/** The place named name, or failing that the first in the state named name, ignoring case and in country code when one is given; or null. */
	static Place named(String name, String countryCode) {
		// Every name is tried before any state, so a state never hides a city of the same name.
		for (boolean byState : new boolean[] { false, true })
			for (Place p : ALL)
				if ((byState ? p.state : p.name).equalsIgnoreCase(name.trim()) && (countryCode == null || p.countryCode.equalsIgnoreCase(countryCode.trim())))
					return p;
		return null;
	}

	private Places() {
	}
}
