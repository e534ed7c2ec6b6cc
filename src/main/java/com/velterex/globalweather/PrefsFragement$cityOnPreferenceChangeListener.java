package com.velterex.globalweather;

import android.database.Cursor;
import android.preference.Preference;
import android.util.Log;

import java.util.Calendar;

public class PrefsFragement$cityOnPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
  final PrefsFragement fragment;

  public PrefsFragement$cityOnPreferenceChangeListener(PrefsFragement prefsFragement)
  {
    this.fragment = prefsFragement;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
	  Cursor cursor = SQL_REC.getSignleton(this.fragment.context).sltMyWeaCount();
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

	  this.fragment.cancelNotification(callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, MyFunc.NOTI_ID_WEA);
	  if (this.fragment.prefs.getBoolean("pref_noti_wea_mode", true))
		  PrefsFragement.sendNotification(this.fragment.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, this.fragment.getPREF_NOTI_WEA_TIME());
	  else {
		  float notiHours = Float.parseFloat(PrefSystem.getNotiWeaFreq(this.fragment.context));
		  Calendar calendar = Calendar.getInstance();
		  calendar.add(12, (int)(60.0F * notiHours));

		  Log.e("setNextAlarm", new StringBuilder().append(notiHours).toString());
		  PrefsFragement.sendNotification(this.fragment.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, calendar.getTimeInMillis());
	  }
	  return true;
  }

}
