/*
 * Confirm handler for deleting one city, built by GridItemClickListener with the city's gridIdx,
 * its position in the page list and its grid. It clears the city's rows in SQL_REC and drops the
 * notification preferences if this was the notification city. It then removes the entry from the
 * page's list. An emptied page is removed, and the timer service stops once refillAry returns
 * zero. Otherwise a new GridAdapter is set on the grid so the remaining cells redraw.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.GridView;

 class DeleteCityConfirmListener implements DialogInterface.OnClickListener {
		/**
		 * cityId is the gridIdx used as the key in every SQL_REC clean call and compared with the
		 * notification city.
		 */
		private final String cityId;
		/**
		 * Position of the city in gridLists[refrPagePos] when the dialog was built. It must still
		 * point at the same entry when OK is pressed.
		 */
		private final int index;
		private final GridView gridView;
		final GridItemClickListener parent;		
		
		DeleteCityConfirmListener(GridItemClickListener parent, String cityId, int index, GridView gridView){
			this.parent = parent;
			this.cityId = cityId;
			this.index = index;
			this.gridView = gridView;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			SQL_REC my = SQL_REC.getSignleton(this.parent.listener.fragment.context);
            my.cleanMyWeaContiAll(this.cityId);
            my.cleanCache_myWeather(this.cityId);
            my.cleanForecastDay(this.cityId);
            my.cleanForecastHour(this.cityId);
            // Closed right after the four clean calls, because the later steps use only
            // preferences and in-memory lists.
            SQL_REC.getSignleton(this.parent.listener.fragment.context).closeDB();
			
			SharedPreferences thesettings = this.parent.listener.fragment.context.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE);
            String defCity = thesettings.getString("pref_noti_wea_city", null);
            if(defCity != null){
                if(this.cityId.equals(defCity)){
                    MyFunc.removeSharPrefSta(this.parent.listener.fragment.context, "pref_noti_wea");
                    MyFunc.removeSharPrefSta(this.parent.listener.fragment.context, "pref_noti_prec");
                    MyFunc.removeSharPrefSta(this.parent.listener.fragment.context, "pref_noti_extreme");
                    MyFunc.removeSharPrefSta(this.parent.listener.fragment.context, "pref_noti_wea_city");
                    MyFunc.removeSharPrefSta(this.parent.listener.fragment.context, "pref_noti_prec_city");
                    MyFunc.removeSharPrefSta(this.parent.listener.fragment.context, "pref_noti_extreme_city");
                }
            }
            // Without gridLists there is no page list to edit, but the stored rows and preferences
            // are already gone either way.
            if(this.parent.listener.fragment.gridLists != null){
                this.parent.listener.fragment.gridLists[this.parent.listener.fragment.refrPagePos].remove(this.index);
                GridAdapter adapter;
                // Size 0 after the remove means this was the page's last city, so the whole page
                // is removed instead of redrawing an empty grid.
                if(this.parent.listener.fragment.gridLists[this.parent.listener.fragment.refrPagePos].size() == 0){
                    this.parent.listener.fragment.removeView(this.parent.listener.fragment.pageList.get(this.parent.listener.fragment.refrPagePos + this.parent.listener.fragment.pageOffset));
                    if(this.parent.listener.fragment.refillAry() == 0){
                        if(this.parent.listener.fragment.timerService != null){
                            this.parent.listener.fragment.timerService.stopSelf();
                        }
                    }				
                }else{
                    // The eleven keys and the eleven view ids are listed in matching order and
                    // must be kept so.
                    adapter = new GridAdapter(this.parent.listener.fragment.context, this.parent.listener.fragment.gridLists[this.parent.listener.fragment.refrPagePos], R.layout.grid_item, new String[] { "gridIdx", "gridCity", "gridCountry", "gridTemp", "gridWeaValue", "gridHumi", "gridWind", "gridImg", "gridTime", "gridTimeZone", "gridFullTime" }, new int[] { R.id.gridIdx, R.id.gridCity, R.id.gridCountry, R.id.gridTemp, R.id.gridWeaValue, R.id.gridHumi, R.id.gridWind, R.id.gridImg, R.id.gridTime, R.id.gridTimeZone, R.id.gridFullTime });
                    adapter.notifyDataSetChanged();
                    this.gridView.invalidateViews();
                    // The new adapter replaces the old one, so the grid rebuilds from the
                    // shortened list.
                    this.gridView.setAdapter(adapter);
                }
            }
		}
		
	}
