/*
 * Takes city lookup results for the text-change listener: a message whose what is 1 carries a
 * bundle whose "rst" list holds the result strings at index 0, which become the fragment's cached
 * and shown results before the loading view is hidden.
 */
package com.velterex.globalweather;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

/**
 * query is the text captured when the handler is created, and is used after the results arrive.
 */
class TextChangeHandler extends Handler {

	final GlobalFragment.onTextChangeListener listener;
	private final CharSequence query;
	
	TextChangeHandler(GlobalFragment.onTextChangeListener listener,CharSequence query) {
		this.listener = listener;
		this.query = query;
	}
	
	@Override
    public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what==1) {
			Bundle b = msg.getData();	         	  
			ArrayList<?> tStatus = b.getParcelableArrayList("rst");
	         @SuppressWarnings("unchecked")
			ArrayList<String> cityResult = (ArrayList<String>) tStatus.get(0);
	 		// cachedResults and results end up as the same list object, so the clear below empties
	 		// both.
	 		listener.fragment.cachedResults = cityResult;
	 		listener.fragment.results = listener.fragment.cachedResults;
         	listener.fragment.AppendList(listener.fragment.results);
         	if(listener.fragment.loadingLayout != null) {
         		listener.fragment.loadingLayout.setVisibility(View.GONE);	
         	}
	        if(query.length() == 0) listener.fragment.results.clear();
		}
	}
}
