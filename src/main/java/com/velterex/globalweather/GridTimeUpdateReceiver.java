/*
 * Advances the times on the continent grid by one minute on each broadcast. It builds new row maps
 * from gridData, adds a minute to each full time and re-derives the HH:mm label. The new list
 * replaces gridData and the current page's entry in gridLists. It redraws the current page only
 * while gridShown is false, then schedules the next tick a minute on.
 */
package com.velterex.globalweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

class GridTimeUpdateReceiver extends BroadcastReceiver {
	public boolean gridShown;
	public ArrayList<Map<String, Object>> gridData;
	final ContinentFragment fragment;


	GridTimeUpdateReceiver(ContinentFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ArrayList<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
		Calendar calendar = Calendar.getInstance();
		if (calendar != null) {

			// gridData must already be set when a broadcast arrives; the loop reads it with no
			// null check.
			for (int j = 0; j < gridData.size(); j++) {
				Map<String, Object> map = gridData
						.get(j);

				// Only the keys copied here carry over, so any other key in the old row is dropped
				// from the new one.
				Map<String, Object> cacheCityItemMap = new HashMap<String, Object>();

				cacheCityItemMap.put("gridIdx", (String) map.get("gridIdx"));
				cacheCityItemMap
						.put("gridCity", (String) map.get("gridCity"));
				cacheCityItemMap.put("gridCountry",
						(String) map.get("gridCountry"));
				cacheCityItemMap.put("refreshLat",
						(String) map.get("refreshLat"));
				cacheCityItemMap.put("refreshLon",
						(String) map.get("refreshLon"));
				cacheCityItemMap.put("refreshWoeid",
						(String) map.get("refreshWoeid"));
				cacheCityItemMap.put("gridTemp", (String) map.get("gridTemp"));
				cacheCityItemMap.put("gridHumi", (String) map.get("gridHumi"));
				cacheCityItemMap.put("gridWind", (String) map.get("gridWind"));
				cacheCityItemMap.put("gridWeaValue",
						(String) map.get("gridWeaValue"));
				cacheCityItemMap.put("gridImg", (String) map.get("gridImg"));

				calendar.setTime(MyFunc.strToDate((String) map.get("gridFullTime")));
				// Calendar rolls over across hours and days: a full time ending 23:59:10 becomes
				// 00:00:10 of the next day, with label "00:00".
				calendar.add(Calendar.MINUTE, 1);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", MyFunc.CONF_LOCALE);
				cacheCityItemMap.put("gridFullTime", simpleDateFormat
						.format(calendar.getTime()));
				simpleDateFormat = new SimpleDateFormat("HH:mm",
						MyFunc.CONF_LOCALE);
				cacheCityItemMap.put("gridTime",
						simpleDateFormat.format(calendar.getTime()));
				cacheCityItemMap.put("gridTimeZone",
						(String) map.get("gridTimeZone"));

				newList.add(cacheCityItemMap);
			}
			gridData = newList;
			// The page's delete, rename and long-press act on the fragment's list: it is the
			// list shown.
			if (fragment.pageViews.length > 0)
				fragment.gridLists[fragment.refrPagePos] = gridData;
			// When gridShown is true, the rows change but no adapter is built or set here.
			if (!gridShown) {
				GridAdapter adapter = new GridAdapter(context, gridData,
						R.layout.grid_item, new String[] { "gridIdx", "gridCity",
								"gridCountry", "gridTemp", "gridWeaValue",
								"gridHumi", "gridWind", "gridImg", "gridTime",
								"gridTimeZone", "gridFullTime" }, new int[] {
								R.id.gridIdx, R.id.gridCity, R.id.gridCountry,
								R.id.gridTemp, R.id.gridWeaValue, R.id.gridHumi,
								R.id.gridWind, R.id.gridImg, R.id.gridTime,
								R.id.gridTimeZone, R.id.gridFullTime });

				adapter.notifyDataSetChanged();
				if (fragment.pageViews.length == 0) {
					return;
				}
				GridView gridView = (GridView) fragment.pageViews[fragment.refrPagePos]
						.findViewById(R.id.pageViewGridView);
				gridView.invalidateViews();
				gridView.setAdapter(adapter);
			}
			if (fragment.pageViews.length > 0 && fragment.timerService != null) {
				fragment.timerService.schedule(MyFunc.oneMins);
			}
		}

	}

}
