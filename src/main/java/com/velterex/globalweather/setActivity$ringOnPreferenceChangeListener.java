package com.velterex.globalweather;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;

public class setActivity$ringOnPreferenceChangeListener implements
	Preference.OnPreferenceChangeListener {
 final setActivity activity;

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		if (pref.getKey().equals("pref_noti_wea_ring")){
			Ringtone  r = RingtoneManager.getRingtone(activity.context, Uri.parse(newValue.toString()));
		     	 if(r!=null){
		         	pref.setSummary(r.getTitle(activity.context));
		         }
		     	pref.getPreferenceManager().getSharedPreferences()
			    .edit().putString("pref_noti_wea_ring", newValue.toString()).commit();
		}
		if (pref.getKey().equals("pref_noti_prec_ring")){
			Ringtone  r = RingtoneManager.getRingtone(activity.context, Uri.parse(newValue.toString()));
		     	 if(r!=null){
		         	pref.setSummary(r.getTitle(activity.context));
		         }
		     	pref.getPreferenceManager().getSharedPreferences()
			    .edit().putString("pref_noti_prec_ring", newValue.toString()).commit();
		}
		if (pref.getKey().equals("pref_noti_extreme_ring")){
			Ringtone  r = RingtoneManager.getRingtone(activity.context, Uri.parse(newValue.toString()));
		     	 if(r!=null){
		         	pref.setSummary(r.getTitle(activity.context));
		         }
		     	pref.getPreferenceManager().getSharedPreferences()
			    .edit().putString("pref_noti_extreme_ring", newValue.toString()).commit();
		}
	return false;
	}
	
	public setActivity$ringOnPreferenceChangeListener(setActivity wordweathersettingactivity){
	  activity = wordweathersettingactivity;
	}


}
