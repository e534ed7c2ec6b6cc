package com.velterex.globalweather;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

class GlobalFragmentHandler extends Handler {

	final GlobalFragment fragment;
	
	GlobalFragmentHandler(GlobalFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	@SuppressWarnings({"rawtypes", "unchecked"})
    public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages are dropped once either the receiver or the fragment is marked as terminated.
		if(fragment.dataReceiver == null || !fragment.dataReceiver.isTerminate) {
			//to knowing. whether the interrupt.(DataReceiver used)
			if(fragment.saveIsTerminate) {
				return;
			}
		} else {
			return;
		}
		// what 0 signals a connection error. Any other value carries results in the "tStatus"
		// list.
		if(msg.what == 0) {
			//when the event triggered, stop progress dialog
			fragment.stopProgDialog();
			//stop thread
			fragment.stopThread();
			//show the message to user,it doesn't hang.
			if(fragment.isAdded()) {
				// isAdded guards getString, which throws on a fragment that is not attached.
				Toast.makeText(fragment.context,fragment.getString(R.string.connect_error), Toast.LENGTH_LONG ).show();
			}
		} else {
			Bundle b = msg.getData();
			ArrayList tStatus = b.getParcelableArrayList("tStatus");
			// The lists are expected in the order currStatus, forcStatus, astrStatus, at indexes
			// 0, 1 and 2.
			ArrayList currStatus = (ArrayList) tStatus.get(0);
			ArrayList forcStatus = (ArrayList) tStatus.get(1);
			ArrayList astrStatus = (ArrayList) tStatus.get(2);
			//valid the result
			if(currStatus == null || forcStatus == null || astrStatus == null ) {
				//if the result are not full then treated as error
				fragment.stopProgDialog();
				fragment.stopThread();
				if(fragment.isAdded()) {
					Toast.makeText(fragment.context,fragment.getString(R.string.mywea_err_wea) + "_1", Toast.LENGTH_LONG ).show();
				}
				// The suffixes "_1" (null list) and "_2" (empty list) tell the two failures apart.
				return;
			} else if (currStatus.size() == 0 || forcStatus.size() == 0 || astrStatus.size() == 0) {
				//if the result are empty then treated as error
				fragment.stopProgDialog();
				fragment.stopThread();
				if(fragment.isAdded()) {
					Toast.makeText(fragment.context, fragment.getString(R.string.mywea_err_wea) + "_2", Toast.LENGTH_LONG ).show();
				}
				return;
			} else {
				Map<String,Object> currStatusTmp =  (Map<String, Object>) currStatus.get(0);
				
				// A first map with three or fewer keys counts as no data.
				if(currStatusTmp.size() <= 3) {
					//if the data not exists then treated as error
					fragment.stopProgDialog();
					fragment.stopThread();
					if(fragment.isAdded()) {
						Toast.makeText(fragment.context,fragment.getString(R.string.no_data), Toast.LENGTH_LONG ).show();
					}
					return;
				}
				//valid the status of interrupt.(UI used)
				if(!fragment.saveIsTerminate) {
					//once all finish,then start the ServerTime thread
					Async_ServerTime asyncServerTime = new Async_ServerTime(fragment.context,fragment.self ,currStatus,forcStatus,astrStatus);
					// From Honeycomb on, execute() runs tasks one at a time; the thread pool lets
					// this task run beside others.
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
						asyncServerTime.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
					} else {
						asyncServerTime.execute();
					}
				}
			}
		}
	}
}
