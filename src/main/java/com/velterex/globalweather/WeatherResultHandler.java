/*
 * Handles DataReceiveNParse results on the task's thread. A terminated receiver or a stopped
 * fragment only closes the progress dialog, and what 0 reports a connection failure. Otherwise the
 * three lists in the bundle are read, and a usable city list starts Async_ServerTime, whose
 * callback saves the data through ReverseGeocodeTask.
 */
package com.velterex.globalweather;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

class WeatherResultHandler extends Handler {
	final ReverseGeocodeTask task;

	WeatherResultHandler(ReverseGeocodeTask theTask) {
		super();
		task = theTask;
	}

	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		
		// Both checks run before msg.what is read, so messages arriving after a stop never show
		// toasts.
		if(task.mapFragment.dataReceiver != null && task.mapFragment.dataReceiver.isTerminate){
			task.dismissProgress();
			return;
		}
		if(task.mapFragment.stopped){
			task.dismissProgress();
			return;
		}
		
		// A what of 0 stops the thread and shows a connection-failure toast.
		if(msg.what == 0){
			task.dismissProgress();
			task.mapFragment.stopThread();
			Toast.makeText(task.mapFragment.context, task.mapFragment.context.getString(R.string.Http_Con_Failed), Toast.LENGTH_LONG).show();
			return;
		}
		
		Bundle b = msg.getData();
		// The parcelable list "tStatus" holds city info, daily forecast and hourly forecast at
		// indexes 0, 1 and 2.
		ArrayList<?>list = b.getParcelableArrayList("tStatus");
		ArrayList<Map<String, Object>> cityInfoList = (ArrayList<Map<String, Object>>) list.get(0);
		ArrayList<Map<String, Object>> foreDayList = (ArrayList<Map<String, Object>>) list.get(1);
		ArrayList<Map<String, Object>> foreHourList = (ArrayList<Map<String, Object>>) list.get(2);
		
		if(cityInfoList != null){
			// A first city map with three or fewer entries counts as not found, e.g. a map with 3
			// entries stops the thread and shows a toast.
			if(cityInfoList.get(0).size() <= 3){
				task.dismissProgress();
				task.mapFragment.stopThread();
				Toast.makeText(task.mapFragment.context, task.mapFragment.context.getString(R.string.Location_NotFound), Toast.LENGTH_LONG).show();
			}else{
				// The stopped flag is read again before the server-time task starts; a null city
				// list leads to no action at all.
				if(!task.mapFragment.stopped){
					Async_ServerTime serverTime = new  Async_ServerTime(task.mapFragment.context, task.self, cityInfoList, foreDayList, foreHourList);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						serverTime.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
					else 
						serverTime.execute();
				}
			}
		}
	}
}
