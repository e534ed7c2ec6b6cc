/*
 * Handles messages for the weather-notification refresh thread. It ignores messages once that
 * thread or the alarm's data parser has finished. Message 0 marks the parser finished and sends
 * the notification at once. Message 1 carries three lists under "tStatus", which it writes to
 * SQL_REC for the first list's API_idx as the auto-update handler does, and then marks the parser
 * finished, sends the notification and stops the refresh thread.
 */
package com.velterex.globalweather;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

class NotiWeaHandler extends Handler {
	final callNotiWeaAlarm.RefThread thread;
	NotiWeaHandler(callNotiWeaAlarm.RefThread thread){
		super();
		this.thread=thread;
	}
	
	public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);	
		if(thread.isTerminate||(thread.alarm.dataParser!=null&&thread.alarm.dataParser.isTerminate)){
			return;
		}
		if(msg.what==0){
			if(thread.alarm.dataParser!=null)
				thread.alarm.dataParser.isTerminate=true;
			thread.alarm.sendNoti();
		}else if(msg.what==1){
			Bundle data=msg.getData();
			ArrayList<Parcelable> oPs=data.getParcelableArrayList("tStatus");
			ArrayList<Map<String,Object>> oMWC=(ArrayList<Map<String,Object>>)oPs.get(0);
			ArrayList<Map<String,Object>> oMFD=(ArrayList<Map<String,Object>>)oPs.get(1);
			ArrayList<Map<String,Object>> oMFH=(ArrayList<Map<String,Object>>)oPs.get(2);
			// If any list is null or empty, nothing is written and no notification is sent for
			// this message.
			if(oMWC!=null && oMFD!=null && oMFH!=null && oMWC.size()!=0 && oMFD.size()!=0 && oMFH.size()!=0){
				Map<String,Object> wMap = oMWC.get(0);
				SQL_REC sqlRec = SQL_REC.getSignleton(thread.alarm.context);
				sqlRec.updateMyWeaCache(oMWC,(String)wMap.get("API_idx"));
				sqlRec.cleanForecastDay((String)wMap.get("API_idx"));
				sqlRec.cleanForecastHour((String)wMap.get("API_idx"));
				sqlRec.insertMyWeaForecastDay(oMFD,(String)wMap.get("API_idx"));
				sqlRec.insertMyWeaForecastHour(oMFH,(String)wMap.get("API_idx"));
				SQL_REC.getSignleton(thread.alarm.context).closeDB();
				String sTime=PrefSystem.getServerTime(thread.alarm.context);					
				// The server-time stamp is skipped if the thread was marked finished during the
				// writes.
				if(!thread.isTerminate){	
					SQL_REC.getSignleton(thread.alarm.context).updateMyWeaServerTime(sTime,String.valueOf(System.currentTimeMillis()),(String)wMap.get("API_idx"));	
					SQL_REC.getSignleton(thread.alarm.context).closeDB();
				}
				if(thread.alarm.dataParser!=null)
					thread.alarm.dataParser.isTerminate=true;
				// The notification goes out after the store writes, then the refresh thread is
				// stopped.
				thread.alarm.sendNoti();
				thread.alarm.stopReferThread();
			}
		}
	};	
}
