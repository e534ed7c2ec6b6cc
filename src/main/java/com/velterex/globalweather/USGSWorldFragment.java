/*
 * Shows USGS earthquake records from the local database in a list with a last-update label, and
 * downloads fresh records through Async_USGS_world when none are stored or when the user pulls to
 * refresh. onCreateView wires the region and magnitude spinners and the search box, then either
 * starts a download or fills the list at once. Both paths end in queryRecords, showList and
 * showLastUpdate, which read the searchText, regionIndex and magnitudeIndex fields. The download
 * task reports back through the AsyncUSGSWorldCallbacks methods, and each of them stops the swipe
 * indicator that SwipRefreshListener started.
 */
package com.velterex.globalweather;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class USGSWorldFragment extends Fragment implements
		Async_USGS_world.AsyncUSGSWorldCallbacks {
	/**
	 * Static, so every instance shares the code given to newInstance and the last call wins;
	 * onAttach reads it to register this fragment with its USGSActivity.
	 */
	private static USGSActivity.FragmentPageCode pageCode;
	static public USGSWorldFragment newInstance(USGSActivity.FragmentPageCode code) {
		pageCode = code;
		return new USGSWorldFragment();
	}

	View rootView;
	Context context;
	int regionIndex = 0;
	int magnitudeIndex = 0;
	String searchText = "";
	Handler handler = null;
	private SwipRefreshListener refreshListener;
	private USGSWorldFragment callbackFragment;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// If newInstance was never called or was given null, onSectionAttached is skipped and the
		// activity is never told about this fragment.
		if (pageCode != null)
			((USGSActivity) activity).onSectionAttached(pageCode, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_main_usgsworld,
				container, false);
		// Must be set before refreshUsgsData below, which hands callbackFragment to the download
		// task as its callback target.
		callbackFragment = USGSWorldFragment.this;

		Spinner spinnerRegion = (Spinner) rootView
				.findViewById(R.id.spinner_region);
		setupRegionSpinner(context, spinnerRegion, 0);

		Spinner spinnerMag = (Spinner) rootView
				.findViewById(R.id.spinner_magnitude);
		setupMagnitudeSpinner(context, spinnerMag, 0);

		EditText editText = (EditText) rootView.findViewById(R.id.editText);
		editText.addTextChangedListener(new SearchTextWatcher(this));

		// querying database and display result into the listView
		// Check if the record is exist, if no, download the record now
		if (!isRecExist(context)) {
			// refreshListener is still null here, so if the throttle in refreshUsgsData returns
			// early, no swipe indicator is touched.
			refreshUsgsData();
		} else {
			invalidFragment();
		}

		// pull to refresh launches an update of the USGS records
		SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		// The task callbacks and the throttle path in refreshUsgsData stop the indicator through
		// this listener.
		refreshListener = new SwipRefreshListener(this, swipeLayout);
		swipeLayout.setOnRefreshListener(refreshListener);
		swipeLayout.setColorSchemeResources(R.color.blue_bright,
				R.color.green_light, R.color.orange_light, R.color.red_light);
		return rootView;
	}

	/**
	 * Re-runs the query with the current searchText, regionIndex and magnitudeIndex and redraws
	 * both the list and the last-update label.
	 */
	public void invalidFragment() {
		ArrayList<Map<String, Object>> rowList = queryRecords(searchText,
				regionIndex, magnitudeIndex);
		showList(context, rootView, rowList);
		showLastUpdate(rowList);
	}

	private void setupRegionSpinner(Context context, Spinner spinner, int index) {
		Resources res = context.getResources();
		String[] customer_spinner = res.getStringArray(R.array.array_regions);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, customer_spinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(index);
		spinner.setOnItemSelectedListener(new FirstSpinnerListener(this,
				context));
	}

	private void setupMagnitudeSpinner(Context context, Spinner spinner,
			int index) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, USGSCustomerSpinner.magnitude);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(index);
		spinner.setOnItemSelectedListener(new SecondSpinnerListener(this,
				context));
	}

	@Override
	public void onAsyncUSGSWorldCanceled() {
		if (refreshListener != null)
			refreshListener.setSwipeLayoutRefresh(false);
	}

	@Override
	public void onAsyncUSGSWorldFailed() {
		if (refreshListener != null)
			refreshListener.setSwipeLayoutRefresh(false);
	}

	/**
	 * Rebuilds the list from the database rather than from the download result, so the rows follow
	 * the current filters. It dismisses the progress dialog when one was given, then stops the
	 * swipe indicator, which also clears the listener's refreshing flag.
	 */
	@Override
	public void onAsyncUSGSWorldReceived(ProgressDialog progress) {
		ArrayList<Map<String, Object>> rowList = queryRecords(searchText,
				regionIndex, magnitudeIndex);
		showList(context, rootView, rowList);
		showLastUpdate(rowList);
		if (progress != null)
			progress.dismiss();
		if (refreshListener != null)
			refreshListener.setSwipeLayoutRefresh(false);
	}

	/**
	 * Labels the list with the lstTime of the first row; a null or empty list leaves the label as
	 * it was. A numeric value is taken as epoch milliseconds and shown as "yyyy-MM-dd HH:mm" in
	 * the device zone, so "0" on a UTC device shows "1970-01-01 00:00"; any other text is shown as
	 * stored.
	 */
	private void showLastUpdate(ArrayList<Map<String, Object>> rowList) {
		if (rowList == null)
			return;
		if (rowList.size() == 0)
			return;
		String lastTime = rowList.get(0).get("lstTime").toString();
		TextView textView = (TextView) rootView.findViewById(R.id.text_lstUpd);
		if (MyFunc.isNumeric(lastTime))
			lastTime = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					WorldTime.CONF_LOCALE).format(new Date(
					Long.parseLong(lastTime)));

		textView.setText(lastTime+"");
	}

	void showList(Context context, View rootView,
			ArrayList<Map<String, Object>> rowList) {
		if (rowList == null)
			return;
		ListView listView = (ListView) rootView
				.findViewById(R.id.listView_usgsworld);
		// Keys and view ids pair by position, and USGSWorldListAdapter reads them by index
		// (keys[0] category, keys[1] title, keys[3] to keys[6] link, summary, point and
		// elevation), so reordering either array changes which column lands in which view.
		String[] listCol = { "category_magni", "title", "mobi_time",
				"link_html", "summary", "geo_point", "geo_elev" };
		int[] iconResource = { R.id.imageView_weather, R.id.text_city,
				R.id.text_countryCode, R.id.image_flag, R.id.text_temp,
				R.id.text_humidity, R.id.text_wind };
		// A new adapter is built on each call, so the whole list is replaced rather than updated
		// in place.
		USGSWorldListAdapter mAdapter = new USGSWorldListAdapter(context,
				rowList, R.layout.activity_listitem_usgsworld, listCol,
				iconResource);
		mAdapter.notifyDataSetChanged();
		listView.invalidateViews();
		listView.setAdapter(mAdapter);
	}

	/**
	 * Runs SQL_REC.slt_usgs with the search text and two integers, which this fragment fills with
	 * regionIndex and magnitudeIndex, and copies eight columns of each row into a map keyed by
	 * column name, all as strings. A null cursor yields null, which both show methods treat as
	 * nothing to draw; an empty cursor yields an empty list. The database is closed on both paths.
	 */
	ArrayList<Map<String, Object>> queryRecords(String search,
			int sqlOffset, int sqlCount) {
		Cursor rowCursor = SQL_REC.getSignleton(context).slt_usgs(  search,
				sqlOffset, sqlCount);
		if (rowCursor == null) {
			SQL_REC.getSignleton(context).closeDB();
			return null;
		}
		ArrayList<Map<String, Object>> rowList = new ArrayList<Map<String, Object>>();
		while (rowCursor.moveToNext()) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("usgs_uid", rowCursor.getString(rowCursor
					.getColumnIndex("usgs_uid")));
			row.put("lstTime", rowCursor.getString(rowCursor
					.getColumnIndex("lstTime")));
			row.put("title", rowCursor.getString(rowCursor
					.getColumnIndex("title")));
			row.put("link_html", rowCursor.getString(rowCursor
					.getColumnIndex("link_html")));
			row.put("summary", rowCursor.getString(rowCursor
					.getColumnIndex("summary")));
			row.put("geo_point", rowCursor.getString(rowCursor
					.getColumnIndex("geo_point")));
			row.put("geo_elev", rowCursor.getString(rowCursor
					.getColumnIndex("geo_elev")));
			row.put("category_magni", rowCursor.getString(rowCursor
					.getColumnIndex("category_magni")));
			rowList.add(row);
		}
		rowCursor.close();
		SQL_REC.getSignleton(context).closeDB();
		return rowList;
	}

	/**
	 * Downloads only when the stored last update is at least MyFunc.halfHour milliseconds old.
	 * With no stored record getUSGSLstTime returns 0, so the difference is the whole current time
	 * and the download runs. A throttled call only stops the swipe indicator.
	 */
	final void refreshUsgsData() {
		// see the last update time of USGS
		long lstTime = getUSGSLstTime(context);
		if (System.currentTimeMillis() - lstTime < MyFunc.halfHour) {
			if (refreshListener != null)
				refreshListener.setSwipeLayoutRefresh(false);
			return;
		}
		Async_USGS_world task = new Async_USGS_world(null, callbackFragment,
				context, true, true, true);
		// On API 11 and up the task runs on the thread pool executor, so it does not wait behind
		// other AsyncTasks on the default serial executor; older versions use execute().
		if (Build.VERSION.SDK_INT >= 11)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		else
			task.execute();
	}

	/**
	 * Returns the lstTime column of the first row from slt_USGSLstUpdate as a long, or 0 when the
	 * cursor is empty, closing the cursor and database before returning.
	 */
	public static long getUSGSLstTime(Context context) {
		long lstTime = 0;
		Cursor rowCursor = SQL_REC.getSignleton(context).slt_USGSLstUpdate();
		if (rowCursor.moveToFirst()) {
			lstTime = rowCursor.getLong(rowCursor.getColumnIndex("lstTime"));
		}
		rowCursor.close();
		SQL_REC.getSignleton(context).closeDB();
		return lstTime;
	}

	/**
	 * True when sltUsgsRec returns at least one row.
	 */
	public static boolean isRecExist(Context context) {
		boolean ret = false;
		Cursor rowCursor = SQL_REC.getSignleton(context).sltUsgsRec();
		if (rowCursor.getCount() != 0)
			ret = true;
		rowCursor.close();
		SQL_REC.getSignleton(context).closeDB();
		return ret;
	}

	/**
	 * Prevents overlapping downloads: onRefresh sets refreshing and calls refreshUsgsData, and
	 * later pulls are ignored until setSwipeLayoutRefresh(false) clears the flag from a task
	 * callback or the throttle path.
	 */
	static class SwipRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		final USGSWorldFragment fragment;
		private SwipeRefreshLayout layout;
		private boolean refreshing;

		public SwipRefreshListener(USGSWorldFragment fragment, SwipeRefreshLayout layout) {
			this.fragment = fragment;
			refreshing = false;
			this.layout = layout;
		}
		/**
		 * Keeps the layout's spinner and the flag in step; passing false is what lets the next
		 * pull start a download.
		 */
		public void setSwipeLayoutRefresh(boolean bool) {
			layout.setRefreshing(bool);
			refreshing = bool;
		}
		@Override
		public void onRefresh() {
			if (refreshing)
				return;// 只启动一次线程
			refreshing = true;
			fragment.refreshUsgsData();
		}

	}
}
