package com.velterex.globalweather;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class GpsStatusHandler extends Handler {

	final GpsOnClickListener listener;
	
	GpsStatusHandler(GpsOnClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	 public void handleMessage(Message msg) {
		// The codes match those GpsWaitThread sends: 2 after its wait times out, 1 once a provider
		// is known.
		super.handleMessage(msg);
		//if the timeout event is happened then
		//process the error feedback for the timeout
		if(msg.what == 2) {	            	
    		//stop text
    		listener.stopProgDialog();	            	
    		listener.stopThread();
    		Toast.makeText(GpsOnClickListener.context,GpsOnClickListener.context.getString(R.string.not_found),Toast.LENGTH_SHORT).show();	            	
		}
		//if the gps event is happened then
		if(msg.what == 1) {
    		String location_message = "經度：" + GpsOnClickListener.gps.lon + "\n" + 
                    "緯度：" + GpsOnClickListener.gps.lat + "\n" + 
                    "服務商：" + GpsOnClickListener.gps.provider + "\n" + 
                    "准確性：" + GpsOnClickListener.gps.accuracy + "\n" + 
                    "高度：" + GpsOnClickListener.gps.altitude + "\n" + 
                    "方位：" + GpsOnClickListener.gps.bearing + "\n" + 
                    "速度：" + GpsOnClickListener.gps.speed + "\n" +
                    "上次上報時間：" + GpsOnClickListener.gps.currentTime  + "\n" + 
                    "最新上報時間：" + GpsOnClickListener.gps.locationTime ;
	      	// The city name and id are cleared and useLatLon is set, so the lookup uses
	      	// these coordinates, with xml, metric and en fixed.
	      	listener.apiSetting.city=null;
			listener.apiSetting.idx=null;
			listener.apiSetting.lat=String.valueOf(GpsOnClickListener.gps.lat);
			listener.apiSetting.lon=String.valueOf(GpsOnClickListener.gps.lon);
			listener.apiSetting.mode="xml";
			listener.apiSetting.units="metric";
			listener.apiSetting.lang="en";
			listener.apiSetting.isCurrentLocation=true;
			listener.procCity(listener.apiSetting);
		}
	}
}
