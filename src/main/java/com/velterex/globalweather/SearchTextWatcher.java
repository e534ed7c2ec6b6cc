/*
 * Runs the earthquake search as the user types. Each change cancels the running SearchThread,
 * lower-cases and trims the text, and stores it on the fragment. Empty text re-queries on this
 * thread with the current region and magnitude. Otherwise a new SearchThread is started, and a new
 * SearchResultHandler is set on the fragment to receive its result.
 */
package com.velterex.globalweather;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.Map;

class SearchTextWatcher implements TextWatcher {
	private SearchThread sT;
	final USGSWorldFragment fragment;
	ArrayList<Map<String, Object>>results=new ArrayList<Map<String, Object>>();

	SearchTextWatcher(USGSWorldFragment fragment){
		super();
		this.fragment=fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(sT!=null&&!sT.isInterrupted()){
			sT.cancelled=true;
			sT.interrupt();
			sT=null;
		}
		String text=s.toString().toLowerCase().trim();
		fragment.searchText=text;
		if(text.length()==0){
			ArrayList<Map<String,Object>> rst=fragment.queryRecords(fragment.searchText,fragment.regionIndex,fragment.magnitudeIndex);
			fragment.showList(fragment.context,fragment.rootView,rst);
		}else{
			String language = MyFunc.getPrefLang(fragment.context);
			// With language "ge", the limit is 40 characters; for any other language it is 25. So
			// 26 characters in another language start no search, and the shown list stays as it
			// was.
			boolean tooLong= language.equals("ge") && text.length()>40;
			boolean tooLongForOthers=!language.equals("ge") && text.length()>25;
			tooLong|=tooLongForOthers;
			if(!tooLong){
				sT=new SearchThread(fragment);
				sT.keyword=fragment.searchText;
				sT.cancelled=false;
				sT.start();
				// The handler is set just after start(); the thread sleeps one second before it
				// reads fragment.handler.
				fragment.handler=new SearchResultHandler(this);
			}
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
