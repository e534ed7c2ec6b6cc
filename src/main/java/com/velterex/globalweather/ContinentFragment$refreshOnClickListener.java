/*
 * Drives the refresh button for the continent page marked by refrPagePos. A click checks
 * connectivity and page state, shows a cancellable progress dialog and builds a CityRefreshThread
 * over the page's city list. It then fetches the server time asynchronously and starts that thread
 * only in onAsyncTimeReceived. The progress dialog, stopped flag, refreshedMaps and the handler
 * and runnables at the end are fields kept for the helper classes that receive this listener.
 * invalideGridView rebuilds the page's list from the database, and updatEndColor paints each cell
 * in the finished colour.
 */
package com.velterex.globalweather;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

public class ContinentFragment$refreshOnClickListener implements android.view.View.OnClickListener, Async_ServerTime.AsyncServerTime
{
	final ContinentFragment fragment;
	/**
	 * Created anew on each click that passes the checks; cancelling it calls
	 * RefreshCancelListener.
	 */
	ProgressDialog progressDialog;
	/**
	 * Replaced with a new empty list on each click that starts a refresh.
	 */
	ArrayList refreshedMaps;
	ArrayList<Map<String, Object>> weatherList, forecastDayList, forecastHourList;
	Map<String, Object> weatherMap;
	/**
	 * Reset to false on each click before the refresh thread is created.
	 */
	boolean stopped;
	private ContinentFragment$refreshOnClickListener self;
	
	ArrayList<String> refreshingIdxs;
	public ContinentFragment$refreshOnClickListener(ContinentFragment fragment) 
	{
		this.fragment = fragment;
		progressDialog = null;
		refreshedMaps = null;
		refreshingIdxs = new ArrayList<String>();
	}

	@Override
	public void onClick(View v)
	{
		self = this; // pass to assignment for switch-thread
		// Both network checks must pass, and either failure shows the same toast and stops.
		if(!MyFunc.isNetWorkConn(fragment.context))
		{
			Toast.makeText(fragment.context, fragment.context.getString(R.string.title_activity_continent_refined_refresh_reinternet_warning), Toast.LENGTH_LONG).show();
			return;
		}
		if(!MyFunc.isNetworkAvailable(fragment.context))
		{
			Toast.makeText(fragment.context, fragment.context.getString(R.string.title_activity_continent_refined_refresh_reinternet_warning), Toast.LENGTH_LONG).show();
			return;
		}
		if(fragment.initCheck())
		{
			return;
		}
		Animation animation;
		animation = AnimationUtils.loadAnimation(fragment.context, R.anim.tween);
		MyFragmentActivity.btnRefresh.setAnimation(animation);
		MyFragmentActivity.mainViewGroup.invalidate();	
		// 以目標頁面有陣列資料才進入該頁執行刷新
		if(fragment.gridLists[fragment.refrPagePos] == null)
		{
			return;
		}
		progressDialog = new ProgressDialog(fragment.context);
		progressDialog.show();
		progressDialog.setContentView(R.layout.progress_dialog);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new RefreshCancelListener(this));
		stopped = false;
		refreshedMaps = new ArrayList<Map<String, Object>>();
		
		ArrayList<Map<String, Object>> list = fragment.gridLists[fragment.refrPagePos];
		final GridView gridView = (GridView)fragment.pageViews[fragment.refrPagePos].findViewById(R.id.pageViewGridView);
		// The thread is created here but started only in onAsyncTimeReceived, after the server
		// time arrives, and with an empty list it is created but never started.
		fragment.referThread = new CityRefreshThread(this, list, gridView);
		
		if(fragment.gridLists[fragment.refrPagePos].size() > 0)
		{
			if(fragment.receiver != null)
			{
				// Marks the grid as shown on the time receiver for the duration of the refresh;
				// invalideGridView sets it back to false.
				fragment.receiver.gridShown = true;
			}
			final Async_ServerTime async = new Async_ServerTime(fragment.context, self);
			// On Honeycomb and later the task runs on the thread pool executor, so it does not
			// wait behind other AsyncTasks on the serial executor.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
			else async.execute( new String[] {});
		}
		else
		{
			// An empty page has nothing to refresh, so the dialog closes at once.
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onAsyncTimeReceived(String serverTime)
	{
		// Starts the thread prepared in onClick; the serverTime value itself is not passed to it.
		fragment.referThread.start();
	}
	
	public void updatEndColor(ArrayList<Map<String, Object>> gridLists)
	{
		// Returns once the fragment is detached or has no pages, since the resource lookup below
		// needs an attached fragment.
		if(fragment.isAdded() == false || fragment.pageViews == null || fragment.pageViews.length == 0)
 		{
 		  return;
 		}
		GridView gridView = (GridView)fragment.pageViews[fragment.refrPagePos].findViewById(R.id.pageViewGridView);
		if(gridView != null)
		{
			try
			{
				int end = gridLists.size();
			 	// Colours cell i for each list entry, but getChildAt covers only cells currently
			 	// laid out, so for a longer list the first absent child throws and the catch ends
			 	// the loop.
			 	for (int i = 0; i < end; i++)
			 	{
				    LinearLayout grid_item_background = (LinearLayout) gridView.getChildAt(i).findViewById(R.id.grid_item_background);
				    grid_item_background.setBackgroundColor(fragment.getResources().getColor(R.color.GRID_ITEM_BACKGROUND_S_END));
			 	}
			}
			catch(Exception ex){} // may obtain null or ConcurrentModificationException
		}
	}
	
	public void invalideGridView()
	{
		 // reset grid's adapter and refresh
	    boolean isEmpty = fragment.gridLists == null | fragment.gridLists.length == 0;
		if(isEmpty == false)
	    {
	    	// The list is cleared and refilled in place, so every holder of this same list
	    	// instance sees the rebuilt rows.
	    	fragment.gridLists[fragment.refrPagePos].clear();
	    	fragment.receiver.gridData = fragment.addListItem(fragment.gridLists[fragment.refrPagePos], fragment.contiCodes[fragment.refrPagePos]); 
	    	// Keys and view ids pair by position: the 11 map keys fill, in order, the 11 views of
	    	// grid_item.
	    	GridAdapter gridAdapter = new GridAdapter(fragment.context, fragment.receiver.gridData, R.layout.grid_item, 
	    			new String[] 
				{ "gridIdx", "gridCity", "gridCountry", "gridTemp", "gridWeaValue", "gridHumi", "gridWind", "gridImg",  "gridTime", "gridTimeZone", "gridFullTime" }, 
				new int[] 
				{ R.id.gridIdx, R.id.gridCity, R.id.gridCountry, R.id.gridTemp, R.id.gridWeaValue, R.id.gridHumi, R.id.gridWind, R.id.gridImg, R.id.gridTime, R.id.gridTimeZone, R.id.gridFullTime } 
				);
	    	gridAdapter.notifyDataSetChanged();
	    	if(fragment.pageViews.length != 0)
	        {
	    		GridView gridView = (GridView)fragment.pageViews[fragment.refrPagePos].findViewById(R.id.pageViewGridView);
		    	gridView.invalidateViews();
				gridView.setAdapter(gridAdapter); 
		    	// gridShown goes back to false once the grid holds the reloaded rows.
		    	fragment.receiver.gridShown = false;
	        }
	    }
	}
	
	public void parseXML(Context context, APISetting apiSetting)
	{
		// Each call replaces the fragment's dataReceiver with a new thread given mHandler, which
		// stopReferThread can later interrupt.
		fragment.dataReceiver = new DataReceiveNParse(context, apiSetting);	
    	fragment.dataReceiver.mHandler = mHandler;
    	fragment.dataReceiver.isTerminate = false;
    	fragment.dataReceiver.start();
	}
	
	public Handler myHandler=new Handler(); // 主執行緒使用Handler物件的sendMessage、post方法向訊息的佇列（MessageQueue）發出需要處理的訊息（Message）
	/**
	 * Field initialisers run as the listener is built, so mHandler and myHandler bind to the
	 * looper of the thread that creates the listener, here the thread running onCreateView.
	 */
	public Handler mHandler = new ContinentRefreshHandler(this);	
	public Runnable refreshView = new RefreshGridRunnable(this);
	public Runnable stop = new RefreshStopRunnable(this);	
}
