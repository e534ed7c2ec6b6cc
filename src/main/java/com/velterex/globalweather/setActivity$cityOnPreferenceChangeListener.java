package com.velterex.globalweather;

import android.database.Cursor;
import android.preference.Preference;
import android.util.Log;

import java.util.Calendar;

public class setActivity$cityOnPreferenceChangeListener implements
	Preference.OnPreferenceChangeListener {
	final setActivity activity;

	public setActivity$cityOnPreferenceChangeListener(setActivity wordWeatherSettingActivity) {
		activity = wordWeatherSettingActivity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object obj)
	{
		SQL_REC launcherDb = SQL_REC.getSignleton(activity.context);
		Cursor cursor = launcherDb.sltMyWeaCount();
		while (cursor.moveToNext())
		{
			String idx = cursor.getString(cursor.getColumnIndex("idx"));
			String city = cursor.getString(cursor.getColumnIndex("city"));
			String custom_cityName = cursor.getString(cursor.getColumnIndex("custom_cityName"));
			String stateCityID = cursor.getString(cursor.getColumnIndex("state_city_id"));
			city = setActivity.getWhichCity(activity.context, city, custom_cityName, stateCityID);
		
			if (obj.toString().equals(idx))
			{
				preference.setSummary(city);
				break;
			}
		}
		cursor.close();
		SQL_REC.getSignleton(activity.context).closeDB();

		activity.cancelNotification(callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, MyFunc.NOTI_ID_WEA);
		
		// While the notification is off, no alarm is set.
		if(!setActivity.prefs.getBoolean("pref_noti_wea", false))
			return true;
		if(setActivity.prefs.getBoolean("pref_noti_wea_mode", true))
		setActivity.sendNotification(activity.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, setActivity.getPREF_NOTI_WEA_TIME());
		else{
		    float freq = Float.parseFloat(PrefSystem.getNotiWeaFreq(activity.context));
		    Calendar calendar = Calendar.getInstance();
		    calendar.add(Calendar.MINUTE, (int)(60F * freq));
		    Log.e("setNextAlarm", (new StringBuilder(String.valueOf(freq))).toString());
		    
		    setActivity.sendNotification(activity.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, calendar.getTimeInMillis());
		}		    
		return true;
	}
    }
