/*
 * Parses "yyyy-MM-dd HH:mm:ss" timestamps, shifts them into a named time zone and formats the
 * result in many patterns. The constructor runs timeZoneConvert and keeps the result in a
 * Calendar. Each grid getter formats that Calendar and caches the string in a field, and the two
 * add methods move the Calendar forward, which changes what later getters return. When conversion
 * fails the Calendar stays null and the string getters return null. Static helpers cover
 * current-time strings, parsing with fallbacks, a zone-offset lookup in SQL_SYS and exact interval
 * checks.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WorldTime
{
	private String sourceTime = null;
	private String sourceZoneId = null;
	private long sourceMillis = 0;
	
	private String gridFullTime = null;
	private String gridHour = null;
	private String gridMinute = null;
	private String gridSecond = null;
	private String gridTime = null;
	private String gridDate = null;
	private String gridDateHour = null;
	private String gridWeek = null;

	private Calendar calendar = null;
	public static String DEF_TIME_ZONE_ID = "UTC";
	/**
	 * Used by every format except getGridWeek and getCurretWeek, so digits and month and weekday
	 * names stay US English whatever the device language is.
	 */
	public static Locale CONF_LOCALE = Locale.US;

	/**
	 * 构造方法
	 * @param time (String) "2015-03-01 11:22:33.000"
	 * @param utcid (String) zoneinfo, 例如"Asia/Kuala_Lumpur"
	 * @param sec (long) System.currentTimeMillis()
	 */
	public WorldTime(String time, String utcid, long sec) {
		// The difference between now and sec is added as milliseconds and cast to int, so a sec
		// taken just before this call adds almost nothing; a gap beyond about 24.8 days wraps
		// around the int range.
		time = WorldTime.timeZoneConvert(time, utcid, (int)(System.currentTimeMillis()-sec));
			
		// A null time or zone, or an unparsable time, leaves calendar null.
		if (time != null) {
			calendar = Calendar.getInstance();
			calendar.setTime(strToDate(time));
		}
	}

	/**
	 * Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy", so index 2 is the day and index 1
	 * the month: "2015-11-04" becomes " 04\r\nNOV". Parsing with a ParsePosition reports a
	 * mismatch by returning null instead of throwing.
	 */
	public static String getEDate(String mmDate) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",CONF_LOCALE);
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = simpleDateFormat.parse(mmDate, pos);
		String[] dateArry = strtodate.toString().split(" ");
		return " " + dateArry[2] + "\r\n" + dateArry[1].toUpperCase();
	}
	
	/**
	 * Parses str with the given format and returns the short weekday name in US English, such as
	 * "Wed". Text that fails to parse falls back to the current date, so today's weekday is
	 * returned.
	 */
	public static String getDayOfWeek(String str, String format){
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE); 
        Date datetime = new Date();   
        try {   
        	datetime = sdf.parse(str);   
        } catch (ParseException e) {   
            e.printStackTrace();   
        } 
        
        sdf = new SimpleDateFormat("E", CONF_LOCALE);   
        return sdf.format(datetime);   
	}
	
	/**
	 * Null or unparsable input yields the current time, so a caller cannot tell a failed parse
	 * from now. DateFormat.parse(String) stops at the end of the pattern, so trailing text such as
	 * ".0" is ignored.
	 */
	public static Date strToDate(String str) {
		if (str == null)
			return new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",CONF_LOCALE);
		Date strtodate = new Date();
		try {
			strtodate = simpleDateFormat.parse(str);// yyyy-MM-dd HH:mm:ss
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return strtodate;
	}

	/**
	 * Exact match on milliseconds in either direction: 1 hour matches only a gap of exactly
	 * 3,600,000 ms, and a gap one millisecond off returns false.
	 */
	public static boolean isHourDiff(Date d1,Date d2, int hours) {
		return Math.abs(d2.getTime()-d1.getTime())==(1000L * 60L * 60L * hours);
	}
	/**
	 * Same exact test with 86,400,000 ms per day.
	 */
	public static boolean isDayDiff(Date d1,Date d2, int days) {
		return Math.abs(d2.getTime()-d1.getTime())==(1000L * 60L * 60L * 24L * days);
	}
	
	/**
	 * Keeps only the leading date by parsing and reformatting it, so "2015-11-04 07:40:48" becomes
	 * "2015-11-04"; text that does not parse is returned unchanged.
	 */
	public static String getShortDate(String str) {
		if (str == null)
			return null;

		String format = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE);
		Date date;
		try {
			date = sdf.parse(str);
			str = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * The current-time helpers below format in the device default zone.
	 */
	public static String getCurretGridTime() {
		return new SimpleDateFormat("HH:mm", CONF_LOCALE).format(new Date()); 
	}
	public static String getCurretGridTimeAmPm() {
		return new SimpleDateFormat("hh:mm a", CONF_LOCALE).format(new Date()); 
	}
	public static String getCurretTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", CONF_LOCALE).format(new Date()); 
	}
	public static String getCurretTimeAmPm() {
		return new SimpleDateFormat("yyyy-MM-dd hh:mm a", CONF_LOCALE).format(new Date()); 
	}
	public static String getCurretWeek(Locale locale) {
		return new SimpleDateFormat("EEEE", locale).format(new Date());
	}
	/**
	 * The result is in UTC because the formatter's zone is set to UTC; the UTC Calendar alone
	 * would not do it, since getTime returns a zone-free instant.
	 */
	public static String getMobiUTC() {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",CONF_LOCALE);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(c.getTime());
	}

	/**
	 * Mutates calendar, so calls add up: adding 30 twice leaves every later getter 60 seconds past
	 * the constructed time. With calendar null, the cached gridFullTime, still null, is returned.
	 */
	public String getAddSecGridFullTime(int seconds) {
		String format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE);
		if (calendar != null) {
			calendar.add(Calendar.SECOND, seconds);
			this.gridFullTime = sdf.format(calendar.getTime());
		}
		return gridFullTime;
	}
	public String getAddMinGridFullTime(int min) {
		String format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE);
		if (calendar != null) {
			calendar.add(Calendar.MINUTE, min);
			this.gridFullTime = sdf.format(calendar.getTime());
		}
		return gridFullTime;
	}
	/**
	 * Writes the same gridFullTime field as getGridFullTimeAmPm and the add methods, so the field
	 * holds whichever of them ran last.
	 */
	public String getGridFullTime() {
		String format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE);
		if (calendar != null)
			this.gridFullTime = sdf.format(calendar.getTime());
		return gridFullTime;
	}
	public String getGridFullTimeAmPm() {
		String format = "yyyy-MM-dd hh:mm:ss a";
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE);
		if (calendar != null)
			this.gridFullTime = sdf.format(calendar.getTime());
		return gridFullTime;
	}
	
	public String getGridSecond() { 
		String format = "ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE);
		if (calendar != null)
			this.gridSecond = sdf.format(calendar.getTime());
		return gridSecond;
	}
	
	public String getGridHour()	{ 
		String format = "HH";
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE);
		if (calendar != null)
			this.gridHour = sdf.format(calendar.getTime());
		return gridHour;
	}

	/**
	 * Shares gridHour with getGridHour.
	 */
	public String getGridHourNoLeadZero() {
		String format = "H"; //without leading zero
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE);
		if (calendar != null)
			this.gridHour = sdf.format(calendar.getTime());
		return gridHour;
	}

	public String getGridDateHour() {
		String format = "yyyy-MM-dd HH";
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE);
		if (calendar != null)
			this.gridDateHour = sdf.format(calendar.getTime());
		return gridDateHour;
	}
	
	public String getGridMinute() {
		String format = "mm";
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE);
		if (calendar != null)
			this.gridMinute = sdf.format(calendar.getTime());
		return gridMinute;
	}
	
	public String getGridTime() {
		String format = "HH:mm"; //without seccond
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE);
		if (calendar != null)
			this.gridTime = sdf.format(calendar.getTime());
		return gridTime;
	}
	
	public String getGridTimeAmPm() {
		String format = "hh:mm a"; //without seccond, 12 hour
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE);
		if (calendar != null)
			this.gridTime = sdf.format(calendar.getTime());
		return gridTime;
	}
	
	/**
	 * Returns null, and getGridDateRawMilli returns 0, when construction left calendar null.
	 */
	public Date getGridDateRaw() {
		return calendar != null ? calendar.getTime() : null;
	}
	public long getGridDateRawMilli() {
		return  calendar != null ? calendar.getTime().getTime() : 0;
	}
	
	public String getGridDate() {
		String format = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE);
		if (calendar != null)
			this.gridDate = sdf.format(calendar.getTime());
		return gridDate;
	}

	public String getGridDateMMDD() {
		String format = "MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE);
		if (calendar != null)
			this.gridDate = sdf.format(calendar.getTime());
		return gridDate;
	}

	/**
	 * Writes gridDateHour, the field getGridDateHour and getGridDateTimeAmPm also use.
	 */
	public String getGridDateTime() {
		String format = "MM-dd HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE);
		if (calendar != null)
			this.gridDateHour = sdf.format(calendar.getTime());
		return gridDateHour;
	}
	
	public String getGridDateTimeAmPm() {
		String format = "MM-dd hh:mm a";
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE);
		if (calendar != null)
			this.gridDateHour = sdf.format(calendar.getTime());
		return gridDateHour;
	}

	/**
	 * Unlike the other getters, this uses the device default locale, so the weekday name follows
	 * the device language.
	 */
	public String getGridWeek() {
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE",Locale.getDefault()); 
		if (calendar != null)
			this.gridWeek = sdf.format(calendar.getTime());
		return gridWeek;
	}
	
	public String getGridWeek(Locale locale) {
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE", locale); 
		if (calendar != null)
			this.gridWeek = sdf.format(calendar.getTime());
		return gridWeek;
	}
	
	/**
	 * Reads utc_offset and utc_dst_offset from the first row of SQL_SYS.slt_offset for the zone
	 * and returns "UTC: <offset>, DST: <dst>", or "N/A" when there is no row. The helper is opened
	 * and closed on each call.
	 */
	public static String getOffset(Context context, String ZoneId) {
		String offset = null;
		SQL_SYS dbHelper = new SQL_SYS(context);
		Cursor rowCursor = dbHelper.slt_offset(ZoneId);
		if (rowCursor.moveToFirst()) {
			offset = "UTC: " + rowCursor.getString(rowCursor.getColumnIndex("utc_offset")) +
						", DST: " + rowCursor.getString(rowCursor.getColumnIndex("utc_dst_offset"));
		}
		rowCursor.close();
		dbHelper.close();
		if (offset == null)
			offset = "N/A";
		return offset;
	}
	
	/**
	 * Converts seconds to the milliseconds Date uses: 1500 becomes 1500000.
	 */
	public static long getAndoidTimestamp(long seconds) {
		return seconds * 1000;
	}
	
	/**
	 * Parses targetTime in the device zone, adds gmt_sec milliseconds and the target zone's offset
	 * at that instant, then formats in the device zone again, so the input is treated as UTC wall
	 * time. With gmt_sec 0 and "Asia/Kuala_Lumpur" (UTC+8), "2015-03-01 11:22:33" becomes
	 * "2015-03-01 19:22:33". An unknown zone id gives GMT, offset 0, and a parse failure is logged
	 * and returns null.
	 */
	public static String timeZoneConvert(String targetTime, String ZoneId, int gmt_sec) {
		String format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format, CONF_LOCALE);
		if (targetTime == null || ZoneId == null)
			return null;
		
		String now = null;
		TimeZone timeZoneTarget = TimeZone.getTimeZone(ZoneId);
	    try {
	    	long target = sdf.parse(targetTime).getTime() + gmt_sec;
	    	target = target + timeZoneTarget.getOffset(sdf.parse(targetTime).getTime());
	    	now = sdf.format(new Date(target));
		} catch (ParseException e) {
			Log.e(e.toString(), e.toString());
		}
	    return now;
	}
	
	/**
	 * Same conversion, but the caller's sdf formats the result, so its pattern and zone decide the
	 * output; the input must still match "yyyy-MM-dd HH:mm:ss".
	 */
	public static String timeZoneConvert(String targetTime, String ZoneId, int gmt_sec,  SimpleDateFormat sdf) {
		String format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdfSrc = new SimpleDateFormat(format, CONF_LOCALE);
		if (targetTime == null || ZoneId == null)
			return null;
		
		String now = null;
		TimeZone timeZoneTarget = TimeZone.getTimeZone(ZoneId);
	    try {
	    	long target = sdfSrc.parse(targetTime).getTime() + gmt_sec;
	    	target = target + timeZoneTarget.getOffset(sdfSrc.parse(targetTime).getTime());
	    	now = sdf.format(new Date(target));
		} catch (ParseException e) {
			Log.e(e.toString(), e.toString());
		}
	    return now;
	}
}
