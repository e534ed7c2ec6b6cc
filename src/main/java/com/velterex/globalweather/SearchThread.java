/*
 * Waits one second, then queries with the stored keyword and the fragment's current region and
 * magnitude indexes, and sends the result to fragment.handler as message 1 under "rst". The
 * cancelled flag is checked before the query, after it and before the send, so a search that has
 * been replaced posts nothing once the flag is set.
 */
package com.velterex.globalweather;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.Map;

class SearchThread extends Thread{
public volatile boolean cancelled;
public String keyword;
final USGSWorldFragment fragment;
private ArrayList<Map<String, Object>> results=new ArrayList<Map<String, Object>>();

SearchThread(USGSWorldFragment fragment){
	super();
	this.fragment=fragment;
}

@Override
public void run(){
	try {
		Thread.sleep(1000);
	} catch (InterruptedException e) {
		e.printStackTrace();
		// An interrupt that cut the sleep short is set again on this thread; the cancelled checks
		// below still decide whether to continue.
		this.interrupt();
	}
	if(!cancelled){
		results=fragment.queryRecords(keyword,fragment.regionIndex,fragment.magnitudeIndex);

		if(!cancelled){
			
			ArrayList tStatus=new ArrayList();
			tStatus.add(results);
			Bundle bundle=new Bundle();
			bundle.putParcelableArrayList("rst", tStatus);
			
			Message msg=new Message();

			msg=fragment.handler.obtainMessage();		

			msg.what=1;
			msg.setData(bundle);
			if(!cancelled){
				fragment.handler.sendMessage(msg);
			}	
		}
	}
}
}
