package com.velterex.globalweather;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

/**
 * s is the query text captured when the handler is created, and is used after the results arrive.
 */
class TextChangeHandler extends Handler {

	final GlobalFragment.onTextChangeListener listener;
	private final CharSequence s;
	
	TextChangeHandler(GlobalFragment.onTextChangeListener listener,CharSequence s) {
		this.listener = listener;
		this.s = s;
	}
	
	@Override
    public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only what 1 carries results, as the first element of the "rst" list.
		if(msg.what==1) {
			Bundle b = msg.getData();	         	  
			ArrayList<?> tStatus = b.getParcelableArrayList("rst");
	         @SuppressWarnings("unchecked")
			ArrayList<String> cityResult = (ArrayList<String>) tStatus.get(0);
	 		listener.fragment.cachedResults = cityResult;
	 		listener.fragment.results = listener.fragment.cachedResults;
         	listener.fragment.AppendList(listener.fragment.results);
         	if(listener.fragment.loadingLayout != null) {
         		listener.fragment.loadingLayout.setVisibility(View.GONE);	
         	}
	        // results and cityList are the same list, so an empty query empties both after they
	        // are shown.
	        if(s.length() == 0) listener.fragment.results.clear();
		}
	}
}
