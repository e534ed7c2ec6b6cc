/*
 * Handles messages from an auto-update refresh thread on the handler's thread, writing freshly
 * fetched weather into the SQL_REC store for one API_idx. Message 0 just marks the thread
 * finished. Message 1 carries three lists under "tStatus": the first goes to the cache update, the
 * second to the day-forecast insert and the third to the hour-forecast insert. After a complete
 * write, the thread is marked finished and the owner's refreshing flag is cleared.
 */
package com.velterex.globalweather;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

class AutoUpdateHandler extends Handler{
		final callAutoUpdateFreqAlarm.RefThread thread;
		AutoUpdateHandler(
				callAutoUpdateFreqAlarm.RefThread refThread) {
			super();
			thread = refThread;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops any message once this thread has finished, or once the owner's current refresh
			// thread has finished.
			if(!thread.isTerminate && (thread.owner.refThread==null||!thread.owner.refThread.isTerminate)){
				if(msg.what==0){
					thread.isTerminate=true;
				}else if(msg.what==1){
					Bundle data=msg.getData();
					ArrayList<Parcelable> oPs=data.getParcelableArrayList("tStatus");
					ArrayList<Map<String,Object>> oMWC=(ArrayList<Map<String,Object>>)oPs.get(0);
					ArrayList<Map<String,Object>> oMFD=(ArrayList<Map<String,Object>>)oPs.get(1);
					ArrayList<Map<String,Object>> oMFH=(ArrayList<Map<String,Object>>)oPs.get(2);
					// If any of the three lists is null or empty, nothing is written, and neither
					// the finished flag nor refreshing changes.
					if(oMWC!=null && oMFD!=null && oMFH!=null && oMWC.size()!=0 && oMFD.size()!=0 && oMFH.size()!=0){
						Map<String,Object> wMap = oMWC.get(0);
						SQL_REC sqlRec = SQL_REC.getSignleton(thread.owner.context);
						sqlRec.updateMyWeaCache(oMWC,(String)wMap.get("API_idx"));
						// Both forecast clean calls for this API_idx run before the inserts for
						// the same key.
						sqlRec.cleanForecastDay((String)wMap.get("API_idx"));
						sqlRec.cleanForecastHour((String)wMap.get("API_idx"));
						sqlRec.insertMyWeaForecastDay(oMFD,(String)wMap.get("API_idx"));
						sqlRec.insertMyWeaForecastHour(oMFH,(String)wMap.get("API_idx"));
						SQL_REC.getSignleton(thread.owner.context).closeDB();
						String sTime=PrefSystem.getServerTime(thread.owner.context);					
						// The server-time stamp is written only if the thread is still unfinished
						// after the forecast writes.
						if(!thread.isTerminate){	
							SQL_REC.getSignleton(thread.owner.context).updateMyWeaServerTime(sTime,String.valueOf(System.currentTimeMillis()),(String)wMap.get("API_idx"));	
							SQL_REC.getSignleton(thread.owner.context).closeDB();
						}
						thread.isTerminate=true;
						thread.owner.refreshing=false;
					}
				}
			}
		}
	}
