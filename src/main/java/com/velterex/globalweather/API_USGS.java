/*
 * Holds the USGS earthquake Atom feed addresses for the past hour, day, week and month; the static
 * getters hand out the day, week and month ones, and Async_USGS_world reads the day and week
 * feeds.
 */
package com.velterex.globalweather;

public class API_USGS {

	private static String allDayUrl = "http://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/all_day.atom";
    private static String allMonthUrl = "http://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/all_month.atom";
    private static String allHourUrl = "http://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/all_hour.atom";
    private static String allWeekUrl = "http://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/all_week.atom";

    public static String getAllDay() {
        return allDayUrl;
    }

    public static String getAllMonth() {
        return allMonthUrl;
    }

    public static String getAllWeek() {
        return allWeekUrl;
    }
}
