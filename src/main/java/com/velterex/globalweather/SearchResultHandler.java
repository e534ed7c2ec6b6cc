/*
 * Receives a search thread's result on the handler's thread; the "rst" bundle holds one list at
 * index 0, which becomes the watcher's results and is shown in the fragment's list.
 */
package com.velterex.globalweather;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

class SearchResultHandler extends Handler{
	final SearchTextWatcher watcher;

	SearchResultHandler(SearchTextWatcher watcher){
		super();
		this.watcher=watcher;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what==1){
			Bundle data=msg.getData();
			ArrayList<Parcelable> oPs=data.getParcelableArrayList("rst");
			ArrayList<Map<String,Object>> pTL=(ArrayList<Map<String,Object>>)oPs.get(0);
			watcher.results=pTL;
			watcher.fragment.showList(watcher.fragment.context, watcher.fragment.rootView, watcher.results);
		}
	}

	

}
