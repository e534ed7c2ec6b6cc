package com.velterex.globalweather;

import android.app.AlertDialog;
import android.preference.Preference;
import android.widget.TimePicker;

public class setActivity$notiTimeOnPreferenceClickListener implements
	Preference.OnPreferenceClickListener {
	 final setActivity activity;

   public setActivity$notiTimeOnPreferenceClickListener(setActivity wordweathersettingactivity) {
		activity = wordweathersettingactivity;
	}
   
   @Override
   public boolean onPreferenceClick(Preference preference) {
		  String m=null;
		  String h=null;
		  //獲取時間
		  String val=preference.getSharedPreferences().getString(preference.getKey(),null);
		  if(val==null){
			  h="7";
			  m="30";
		  }else{
			  if(val.indexOf(":")!=-1){
					h=val.split(":")[0];
					m=val.split(":")[1];
			  }
		  }
		  
		  final TimePicker picker=new TimePicker(activity.context);			        
	        picker.setIs24HourView(true);
	        picker.setCurrentHour(Integer.parseInt(h));
	        picker.setCurrentMinute(Integer.parseInt(m));
		        
	        AlertDialog.Builder adb=new AlertDialog.Builder(activity.context);
	        adb.setView(picker);
	        adb.setTitle(activity.getString(R.string.save_change));
	        adb.setPositiveButton(activity.getString(R.string.ok), new TimeSetClickListener(this,preference,picker));
		    adb.setNegativeButton(activity.getString(R.string.btn_cancel), new TimeCancelClickListener(this));
		    adb.show();
		    return false;
	}

}
