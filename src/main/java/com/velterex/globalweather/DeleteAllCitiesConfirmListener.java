/*
 * Confirm handler that deletes every city on the page at refrPagePos. For each entry it runs the
 * four SQL_REC clean calls keyed by gridIdx. If the entry is the notification city, it also
 * removes all notification preferences. It then closes the database, removes the page view and
 * refills the page arrays. When refillAry returns zero, the timer service is stopped.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

 class DeleteAllCitiesConfirmListener implements DialogInterface.OnClickListener {
		final ContinentFragment$minusOnClickListener listener;
		
		DeleteAllCitiesConfirmListener(ContinentFragment$minusOnClickListener listener){			
			this.listener = listener;
		}
		@Override
		public void onClick(DialogInterface dialog, int which){
			ArrayList<Map<String,String>> list = listener.fragment.gridLists[listener.fragment.refrPagePos];

            SharedPreferences thesettings = listener.fragment.context.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE);
            // pref_noti_wea_city is compared with each gridIdx. When it is null, no notification
            // city is set and the match is skipped.
            String defCity = thesettings.getString("pref_noti_wea_city", null);
            SQL_REC my = SQL_REC.getSignleton(listener.fragment.context);
            for(int i=0; i < list.size(); i++){
            	Map<String, String> map = list.get(i);
            	my.cleanMyWeaContiAll(map.get("gridIdx"));
                my.cleanCache_myWeather(map.get("gridIdx"));
                my.cleanForecastDay(map.get("gridIdx"));
                my.cleanForecastHour(map.get("gridIdx"));
                if(defCity != null){
                    if(map.get("gridIdx").equals(defCity)){
                        // Removing both the flags and their city keys turns all three notification
                        // kinds off instead of pointing them at another city.
                        MyFunc.removeSharPrefSta(listener.fragment.context, "pref_noti_wea");
                        MyFunc.removeSharPrefSta(listener.fragment.context, "pref_noti_prec");
                        MyFunc.removeSharPrefSta(listener.fragment.context, "pref_noti_extreme");
                        MyFunc.removeSharPrefSta(listener.fragment.context, "pref_noti_wea_city");
                        MyFunc.removeSharPrefSta(listener.fragment.context, "pref_noti_prec_city");
                        MyFunc.removeSharPrefSta(listener.fragment.context, "pref_noti_extreme_city");
                    }
                }	
            }
            SQL_REC.getSignleton(listener.fragment.context).closeDB();
            // The pageList index is refrPagePos shifted by pageOffset; e.g. page 2 with an offset
            // of 1 removes pageList entry 3.
            listener.fragment.removeView(listener.fragment.pageList.get(listener.fragment.refrPagePos + listener.fragment.pageOffset));
            // When refillAry returns zero, the timer service is stopped along with the last page.
            if(listener.fragment.refillAry() == 0){
                if(listener.fragment.timerService != null){
                    listener.fragment.timerService.stopSelf();
                }
            }
		}
		 
	 }
