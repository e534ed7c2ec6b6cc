package com.velterex.globalweather;

import android.preference.ListPreference;
import android.preference.Preference;

import java.util.Calendar;

public class setActivity$notiModeOnPreferenceChangeListener implements
	Preference.OnPreferenceChangeListener {
 final setActivity activity;

 public setActivity$notiModeOnPreferenceChangeListener(setActivity wordweathersettingactivity) {
		activity = wordweathersettingactivity;
	}
 
 @Override
 public boolean onPreferenceChange(Preference pref, Object newValue) {
	Preference time=(Preference)activity.findPreference("pref_noti_wea_time");
	ListPreference freq=(ListPreference)activity.findPreference("pref_noti_wea_freq");
	 
	//取消通知
	activity.cancelNotification(callNotiWeaAlarm.class,MyFunc.NOTI_REQUEST_CODE_WEA,MyFunc.NOTI_ID_WEA);
	 
	//根據狀態回覆鬧鐘，通知是否重設定排程
	
	if((Boolean)newValue){//開啟時，時間設定可以編輯，間隔設定反灰不可編輯
	    //重新啟用通知功能，設定下次通知時間
		  time.setEnabled(true);
		  freq.setEnabled(false);
		  //注意：開啟使用者設定好的時間通知
		  setActivity.sendNotification(activity.context,callNotiWeaAlarm.class,MyFunc.NOTI_REQUEST_CODE_WEA, setActivity.getPREF_NOTI_WEA_TIME());
	  }
	  else{//關閉時，時間設定反灰不可編輯，間隔設定可以編輯
		  time.setEnabled(false);
		  freq.setEnabled(true);
		  float freqs=Float.parseFloat(PrefSystem.getNotiWeaFreq(activity.context));
	 	  //以小時為單位
		  Calendar cal = Calendar.getInstance();
      	  cal.add(Calendar.MINUTE, (int)(60*freqs));
      	  setActivity.sendNotification(activity.context,callNotiWeaAlarm.class,MyFunc.NOTI_REQUEST_CODE_WEA, cal.getTimeInMillis());
	 
	}
	return true;
 }

}
