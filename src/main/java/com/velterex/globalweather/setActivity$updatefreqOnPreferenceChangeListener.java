package com.velterex.globalweather;

import android.preference.ListPreference;
import android.preference.Preference;

import java.util.Calendar;

public class setActivity$updatefreqOnPreferenceChangeListener implements
	Preference.OnPreferenceChangeListener {
	final setActivity activity;

	 @Override
	 public boolean onPreferenceChange(Preference pref, Object newValue) {
		 activity.setUpdateFreqSummary((ListPreference)pref, newValue.toString());	      		 
		 
         //取消鬧鐘 cancelNotification
		 activity.cancelNotification(callAutoUpdateFreqAlarm.class,MyFunc.NOTI_REQUEST_CODE_UPDATE_FREQ,MyFunc.NOTI_ID_UPDATE_FREQ);
		 
		 float freq=Float.parseFloat(newValue.toString());
		 //以小時為單位
		 if(freq>0){
		    Calendar cal = Calendar.getInstance();
		    cal.add(Calendar.MINUTE, (int)(60*freq));
		    setActivity.sendNotification(activity.context,callAutoUpdateFreqAlarm.class,MyFunc.NOTI_REQUEST_CODE_UPDATE_FREQ,cal.getTimeInMillis());
		 }      		 	      		 	      
		 return true;
	 }

	public setActivity$updatefreqOnPreferenceChangeListener(setActivity wordweathersettingactivity) {
		activity = wordweathersettingactivity;
	}

}
