package com.velterex.globalweather;

import android.preference.Preference;
import android.util.Log;

import java.util.Calendar;

public class setActivity$notiWeaOnPreferenceChangeListener implements
	Preference.OnPreferenceChangeListener {
  final setActivity activity;

  public setActivity$notiWeaOnPreferenceChangeListener(setActivity wordweathersettingactivity) {
		activity = wordweathersettingactivity;
	}
  
  @Override
  public boolean onPreferenceChange(Preference pref, Object newValue) {
	if (pref.getKey().equals("pref_noti_wea")){
   		  if(!(Boolean)newValue)
   			  activity.cancelNotification(callNotiWeaAlarm.class,MyFunc.NOTI_REQUEST_CODE_WEA,MyFunc.NOTI_ID_WEA);
   		  else{    		  
   			  if(setActivity.prefs.getBoolean("pref_noti_wea_mode",true)){
   				   //以時間為單位
			  	   setActivity.sendNotification(activity.context,callNotiWeaAlarm.class,MyFunc.NOTI_REQUEST_CODE_WEA, setActivity.getPREF_NOTI_WEA_TIME());							
 				  	  }
				  else{
					  float freq=Float.parseFloat(PrefSystem.getNotiWeaFreq(activity.context));
			     	  //以小時為單位
      		          Calendar cal = Calendar.getInstance();
      		          cal.add(Calendar.MINUTE, (int)(60*freq));
      		          Log.e("setNextAlarm",freq+"");
      		          setActivity.sendNotification(activity.context,callNotiWeaAlarm.class,MyFunc.NOTI_REQUEST_CODE_WEA, cal.getTimeInMillis());
				  }
   		  }
	 }  	      		 	      
	 return true;
 }

}
