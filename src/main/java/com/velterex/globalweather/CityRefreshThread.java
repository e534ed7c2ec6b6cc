/*
 * Background thread that refreshes the weather of the cities whose cells are visible in one grid
 * page, one city at a time. For each visible cell it fills the fragment's shared apiSetting from
 * the matching cityList entry and reads the stored last update time from SQL_REC. If that time is
 * older than MyFunc.tenMins, it starts parseXML and polls awaitingResult until the result arrives.
 * It shares refreshingIdxs, refreshedMaps and stopped with the owning refresh listener, and
 * setting stopped ends every wait. At the end it waits for all requested cities, then posts
 * refreshView and stop to the listener's handler.
 */
package com.velterex.globalweather;

import android.database.Cursor;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Map;

	class CityRefreshThread extends Thread
	{
		final ContinentFragment$refreshOnClickListener listener;
		private final ArrayList cityList;
		private final GridView gridView;
		
		CityRefreshThread(ContinentFragment$refreshOnClickListener listener, ArrayList cityList, GridView gridView)
		{
			super();
			this.listener = listener;
			this.cityList = cityList;
			this.gridView = gridView;			
		}

		@Override
		public void run()
		{
			try
			{	
				System.gc();
				// With no pages or cities there is nothing to refresh. More child views than list
				// entries means the grid and the list are out of step. Returning here skips the
				// posts at the end.
				if(((listener.fragment.pageViews == null) || (listener.fragment.pageViews.length == 0)) || (cityList == null) || (cityList.size() == 0) || (gridView.getChildCount() > cityList.size()))
				{
					return;
				}
				else
				{	
      				// Child ii shows cityList entry fpos + ii; e.g. with first visible position 6,
      				// child 2 maps to entry 8.
      				int fpos = gridView.getFirstVisiblePosition();
      				for(int ii=0;ii<gridView.getChildCount();ii++){			
      					// From the second cell on, it waits in 1 s steps until every city
      					// requested so far has a result in refreshedMaps. Without this wait, the
      					// shared apiSetting would be overwritten while a request is still open.
      					if(ii > 0){ 				
      						if(listener.refreshingIdxs.size() > 0){
      							while((listener.refreshingIdxs.size() > listener.refreshedMaps.size()) && !listener.stopped){  
      								try{
      									Thread.sleep(1000);               				
      								}catch(InterruptedException e){
                						e.printStackTrace();
                						listener.refreshingIdxs.clear();
                						currentThread().interrupt();	                				
                					}      								
      							}
      						}
      					}

      				Map<String,String> dmap = (Map<String, String>) cityList.get( fpos + ii);
      					listener.fragment.apiSetting.isApiLocation = true;
      					listener.fragment.apiSetting.view = gridView.getChildAt(ii);
      					listener.fragment.apiSetting.idx = dmap.get("gridIdx");
      					listener.fragment.apiSetting.city = dmap.get("gridCity");
      					listener.fragment.apiSetting.country = dmap.get("gridCountry");

      					listener.fragment.apiSetting.lat = dmap.get("refreshLat");
      					listener.fragment.apiSetting.lon = dmap.get("refreshLon");
      					listener.fragment.apiSetting.woeid = dmap.get("refreshWoeid");

      					listener.fragment.apiSetting.timeZoneId = dmap.get("gridTimeZone");
                        String lastTime = null;
                        // lstTime is parsed as milliseconds and compared with the current time, so
                        // a city updated less than tenMins ago is skipped.
                        Cursor rec = SQL_REC.getSignleton(listener.fragment.context).slt_LstUpdate(listener.fragment.apiSetting.idx);
                        if(rec.moveToFirst()){
                            lastTime = rec.getString(rec.getColumnIndex("lstTime")); 
                        }
                        rec.close();
                        SQL_REC.getSignleton(listener.fragment.context).closeDB();	

                        if(((System.currentTimeMillis() - Long.parseLong(lastTime)) > MyFunc.tenMins) && !listener.stopped){
      						
      						if(listener.fragment.apiSetting.view != null){
      							// The idx is recorded before parseXML so the final loop knows how
      							// many results to wait for.
      							listener.refreshingIdxs.add(listener.fragment.apiSetting.idx);
      							listener.parseXML(listener.fragment.context, listener.fragment.apiSetting);
      							listener.fragment.awaitingResult = true;

      							// Polls every 200 ms. RefreshCancelListener clears awaitingResult
      							// on cancel, which also ends this loop.
      							while((listener.fragment.awaitingResult) && !listener.stopped){
      								try{
      									sleep(200);                  					
      								}catch(InterruptedException e){
                						e.printStackTrace();
                						listener.myHandler.post(listener.stop);
                						interrupt();     
                					}                				
      							}
      						}
      					}
      				}
      			}
      			
      		}catch(Exception e){      				
				// On any failure the cells get their end colors back and stop is posted. Execution
				// then still falls through to the wait below.
				listener.updatEndColor(cityList);
				listener.myHandler.post(listener.stop);
			}
      		
			// The check compares counts, so it expects one entry in refreshedMaps for each
			// requested idx.
			while((listener.refreshingIdxs.size() != listener.refreshedMaps.size()) && !listener.stopped){
					try{
						Thread.sleep(200);
            		}catch(InterruptedException e){
						e.printStackTrace();
						listener.stopped = true;
						interrupt();    	            		
            		}
			
			}	    
			// Results are applied through the handler first, and the refresh is ended there after
			// them, in that order.
			listener.myHandler.post(listener.refreshView);
			listener.myHandler.post(listener.stop);
		}
	}
