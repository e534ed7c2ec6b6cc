package com.velterex.globalweather;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

class GpsResultHandler extends Handler {

	final GpsOnClickListener listener;
	
	GpsResultHandler(GpsOnClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	@SuppressWarnings({"rawtypes", "unchecked"})
    public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Nothing is shown once the receiver or the listener is marked as terminated.
		if(listener.dataReceiver == null || !listener.dataReceiver.isTerminate) {
			//to knowing. whether the interrupt.(DataReceiver used)
			if(listener.saveIsTerminate) {
				return;
			}
		} else {
			return;
		}
		// what 0 is a connection error. Otherwise the bundle holds the three status lists in
		// "tStatus".
		if(msg.what == 0) {
			//when the event triggered, stop progress dialog
			listener.stopProgDialog();
			//stop thread
			listener.stopThread();
			//show the message to user,it doesn't hang.
			Toast.makeText(GpsOnClickListener.context,GpsOnClickListener.context.getString(R.string.connect_error), Toast.LENGTH_LONG ).show();	            	
    		
		} else {
			Bundle b = msg.getData();
			ArrayList tStatus = b.getParcelableArrayList("tStatus");
			ArrayList currStatus = (ArrayList) tStatus.get(0);
			ArrayList forcStatus = (ArrayList) tStatus.get(1);
			ArrayList astrStatus = (ArrayList) tStatus.get(2);
			//valid the result
			if(currStatus != null && currStatus.size() != 0) {
				Map<String,Object> currStatusTmp =  (Map<String, Object>) currStatus.get(0);
				
				// Three or fewer keys in the first map means no data, reported as not found.
				if(currStatusTmp.size() <= 3) {
					//if the data not exists then treated as error
					listener.stopProgDialog();
					listener.stopThread();
					Toast.makeText(GpsOnClickListener.context,GpsOnClickListener.context.getString(R.string.not_found),Toast.LENGTH_SHORT).show();	            	
				} else {
					//valid the status of interrupt.(UI used)
					if(!listener.saveIsTerminate) {
						//once all finish,then start the ServerTime thread
						Async_ServerTime asyncServerTime = new Async_ServerTime(GpsOnClickListener.context,listener.clickListener ,currStatus,forcStatus,astrStatus);
						// From Honeycomb on, execute() runs tasks one at a time; the thread pool
						// lets this task run beside others.
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
							asyncServerTime.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
						} else {
							asyncServerTime.execute();
						}
					}
				}
			} else {
				// No current weather at all is reported as not found too.
				listener.stopProgDialog();
				listener.stopThread();
				Toast.makeText(GpsOnClickListener.context,GpsOnClickListener.context.getString(R.string.not_found),Toast.LENGTH_SHORT).show();
			}
		}
	}
}
