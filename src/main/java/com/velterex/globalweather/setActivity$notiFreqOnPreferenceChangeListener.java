package com.velterex.globalweather;

import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;

import java.util.Calendar;

public class setActivity$notiFreqOnPreferenceChangeListener implements
	Preference.OnPreferenceChangeListener {
  final setActivity activity;

  @Override
  public boolean onPreferenceChange(Preference pref, Object newValue){
		 if (pref.getKey().equals("pref_noti_wea_freq")){
		    activity.setWeaNotiFreqSummary((ListPreference)pref, newValue.toString());
		    // While the notification is off, no alarm is set.
		    if(!setActivity.prefs.getBoolean("pref_noti_wea", false))
		    	return true;
		
		    //以小時為單位
		    float freq=Float.parseFloat(newValue.toString());
		  	Calendar cal = Calendar.getInstance();
		  	cal.add(Calendar.MINUTE, (int)(60*freq));
		  	Log.e("setNextAlarm",freq+"");
			setActivity.sendNotification(activity.context,callNotiWeaAlarm.class,MyFunc.NOTI_REQUEST_CODE_WEA,cal.getTimeInMillis());	
		 }
 		 
 		 return true;
 	 }

	public setActivity$notiFreqOnPreferenceChangeListener(setActivity wordweathersettingactivity) {
		activity = wordweathersettingactivity;
	}

}
