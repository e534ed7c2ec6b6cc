/*
 * Broadcast receiver for the scheduled weather notification. Each onReceive schedules the next
 * alarm first. Then, only when a network is up (and Wi-Fi, if Wi-Fi-only updating is on), it loads
 * the chosen city from the record database. If that data is older than MyFunc.tenMins, a
 * server-time request is started, and its callback launches RefThread to download and parse fresh
 * data; otherwise sendNoti posts the notification at once. The context, prefs, langSuffix and city
 * fields filled in onReceive are shared state that RefThread and sendNoti read later.
 */
package com.velterex.globalweather;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class callNotiWeaAlarm extends BroadcastReceiver implements Async_ServerTime.AsyncServerTime{

	/**
	 * Worker thread that builds an English, XML, metric APISetting for the stored city and hands
	 * it to a DataReceiveNParse thread, which reports to this thread's NotiWeaHandler.
	 */
	public class RefThread extends Thread {
		
		/**
		 * Checked before the parser starts; stopReferThread sets it to keep a run from starting
		 * the parser.
		 */
		public boolean isTerminate;
		final callNotiWeaAlarm alarm = callNotiWeaAlarm.this;
		private Handler handler;
		
		public RefThread(){
			
			// A Handler created here binds to the looper of the thread calling the constructor,
			// not to this worker thread.
			this.handler = new NotiWeaHandler(this);
		}
		
		public void run() {
			super.run();

			APISetting selectSetting= new APISetting();
			selectSetting.lang = "en";
			selectSetting.mode = "xml";
			selectSetting.units = "metric";
			selectSetting.isApiLocation = true;
			selectSetting.idx = cityId;
			selectSetting.city = cityName;
			selectSetting.lat = latitude;
			selectSetting.lon = longitude;
			selectSetting.woeid = woeid;
			selectSetting.timeZoneId = timeZone;
			selectSetting.view = null;
			
			if (!isTerminate) {
				parseXML(context, selectSetting);
			}
		}
		
		public void parseXML(Context context, APISetting setting) {
				
			if(!isTerminate){
				// The parser is kept in an outer field so stopReferThread can reach it; it starts
				// with isTerminate cleared.
				dataParser = new DataReceiveNParse(context, setting);
				
				dataParser.mHandler = handler;
				dataParser.isTerminate = false;
				dataParser.start();
			}
		}		
	}
	
	Context context;
	DataReceiveNParse dataParser;
	
	private RefThread refThread = null;
	
	String cityId = null;
	String cityName = null;
	String latitude = null;
	String longitude = null;
	String woeid = null;
	String timeZone = null;
	
	private SharedPreferences prefs = null;
	private String langSuffix = null;
	
	Ringtone ringtone = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		this.context = context;
		// The next alarm is set before any check, so the schedule continues even when this run
		// posts nothing because there is no network, no Wi-Fi or no city.
		setNextAlarm(context);
		
		boolean isAlive = MyFunc.isNetworkAvailable(context);

		if (isAlive) {
			prefs = context.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE);
			// Wi-Fi-only updating defaults to on; in that case any connection type other than WIFI
			// skips the update.
			boolean checkWifi = prefs.getBoolean("pref_update_wifi",true);
			
			boolean isWifiOK = true;
			if (checkWifi) {
				String wifi = MyFunc.getNetWorkConnType(context);
				if (!wifi.equals("WIFI")) {
					isWifiOK = false;
				}
			}

			if (isWifiOK) {	
				langSuffix = MyFunc.getPrefLang(context);
				
				cityId = prefs.getString("pref_noti_wea_city", null);
			
				if(cityId != null){

					SQL_REC sql_rec = SQL_REC.getSignleton(context);
					Cursor C_slt = sql_rec.slt_gridMyWeaById(cityId);
					
					if(C_slt.moveToFirst()){
						// lstTime is compared with currentTimeMillis below, so it holds epoch
						// milliseconds; Long.parseLong throws if it is not numeric.
						String lastTime = C_slt.getString(C_slt.getColumnIndex("lstTime"));
						
						cityName = C_slt.getString(C_slt.getColumnIndex("city"));
						latitude = C_slt.getString(C_slt.getColumnIndex("lat"));
						longitude = C_slt.getString(C_slt.getColumnIndex("lon"));
						woeid = C_slt.getString(C_slt.getColumnIndex("woeid"));
						timeZone = C_slt.getString(C_slt.getColumnIndex("time_zone"));
						// The cursor and database are closed here because every value needed later
						// has already been copied into fields.
						C_slt.close();
						sql_rec.closeDB();
						
						long currentTime = System.currentTimeMillis();
						long oldTime = Long.parseLong(lastTime);
						long diffTime = currentTime - oldTime;
						
						if(diffTime > MyFunc.tenMins){
							Async_ServerTime asyncTime = new Async_ServerTime(context,this);
							// From API level 11 the task runs on the thread pool executor instead
							// of waiting behind other AsyncTasks on the serial executor.
							if (Build.VERSION.SDK_INT >= 11) {
								asyncTime.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
							} else {
								asyncTime.execute();
							}
						}else{
							sendNoti();
						}
					}else{
						C_slt.close();
						sql_rec.closeDB();
					}
				}		
			}
		}
	}
	
	@Override
	public void onAsyncTimeReceived(String sTime) {
		
		// The server time passed in is not used; its arrival only starts a new refresh thread.
		refThread = new RefThread();
		refThread.isTerminate = false;
		refThread.start();
	}	

	public void sendNoti(){
		
		// prefs was loaded in onReceive, so sendNoti depends on onReceive having run first.
		String noti_sound = prefs.getString("pref_noti_wea_ring", "");
		
		SharedPreferences pref = context.getSharedPreferences(MyFunc.WORLD_PREFERENCE,
				Context.MODE_PRIVATE);
		String tempScale = pref.getString("pref_temp_unit", MyFunc.TEMPER_SCALE_CELSIUS);
		
		SQL_REC sql_rec = SQL_REC.getSignleton(context);
		Cursor C_sltMy = sql_rec.slt_gridMyWeaById(cityId);
		
		String contiCode = null;
		String temp = null;
		String speedName = null;
		String weaString = null;
		String weaIcon = null;
		String forcastTime = null;
		
		if(C_sltMy.moveToFirst()){
			
			contiCode = C_sltMy.getString(C_sltMy.getColumnIndex("contiCode"));
			
			// The stored value is rounded to a whole number (for example, 21.6 becomes 22) and
			// treated as Celsius. It is converted only when Fahrenheit is the chosen unit.
			temp = ""+ Math.round(Float.parseFloat(C_sltMy.getString(C_sltMy.getColumnIndex("temp_value"))));
			
			if(tempScale.equals(MyFunc.TEMPER_SCALE_FAHRENHEIT)) {
				temp = ""+MyFunc.converTemp(MyFunc.TEMPER_SCALE_CELSIUS, MyFunc.TEMPER_SCALE_FAHRENHEIT,
						Integer.parseInt(temp));			
			}
			
			speedName = C_sltMy.getString(C_sltMy.getColumnIndex("speed_name"));
			
			// An empty wind name shows N/A. Otherwise the name is looked up in lower case and
			// replaced by the mean_ column for the language; the raw name is kept when no row
			// matches.
			if(speedName.equals("")) {
				speedName = "N/A";
			} else {
				SQL_SYS sql_sys = new SQL_SYS(context);
				Cursor C_wind_speed = sql_sys.slt_speed_name(MyFunc.getPrefLang(context), speedName.toLowerCase());
				if (C_wind_speed.moveToFirst()) {
					speedName = C_wind_speed
							.getString(C_wind_speed.getColumnIndex("mean_" + langSuffix));
				}
				C_wind_speed.close();
				sql_sys.close();
			}
			
			SQL_SYS sql_sys = new SQL_SYS(context);
			String wea_num = C_sltMy.getString(C_sltMy.getColumnIndex("wea_num"));
			// The weather text defaults to the raw wea_num value and is replaced by the localized
			// meaning when a matching row exists.
			weaString = wea_num;
			Cursor C_slt = sql_sys.slt_wea_num(wea_num);
			if (C_slt.moveToFirst()) {
				weaString = C_slt.getString( C_slt.getColumnIndex("mean_"	+ langSuffix));
			}
			C_slt.close();
			sql_sys.close();
			
			// The time shown starts as now. It is replaced by the server time converted to the
			// city's time zone, shifted by the time elapsed since the last update (an update 5
			// minutes ago adds 300000 ms). A null conversion keeps the device time.
			Calendar forcastCal = Calendar.getInstance();
			
			String sTime = C_sltMy.getString(C_sltMy.getColumnIndex("serverTime"));
			String time_zone = C_sltMy.getString(C_sltMy.getColumnIndex("time_zone"));
			String lstUserTime = C_sltMy.getString(C_sltMy.getColumnIndex("userTimeInMillis"));
			long llstUserTime = Long.parseLong(lstUserTime);
			long cUserTime = System.currentTimeMillis();
			long userTime_diff = cUserTime - llstUserTime;
			
			String ccTime = MyFunc.timeZoneConvert(sTime, time_zone, (int) userTime_diff);			
			if(ccTime!=null){
				forcastCal.setTime(MyFunc.strToDate(ccTime));
			}					
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", MyFunc.CONF_LOCALE);
			forcastTime = sdf.format(forcastCal.getTime());
			weaIcon = C_sltMy.getString(C_sltMy.getColumnIndex("wea_icon"));

			C_sltMy.close();
			sql_rec.closeDB();
			
			Intent intent = new Intent(context, MyFragmentActivity.class);
			
			Bundle bundle = new Bundle();
			bundle.putString("sContiCode", contiCode);
			intent.putExtras(bundle);
				
			// A unique action built from the current time, together with FLAG_CANCEL_CURRENT,
			// replaces any earlier pending intent, so a tap carries the latest continent code.
			intent.setAction(String.valueOf(System.currentTimeMillis()));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, MyFunc.NOTI_REQUEST_CODE_WEA, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			// Build the notification
			NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context).setSound(null)
						.setAutoCancel(true).setContentIntent(pendingIntent);
	        
	        // Below API level 11 the notification uses plain title and text with the weather icon;
	        // from 11 on it uses the custom noti_wea layout.
	        if(Build.VERSION.SDK_INT<11) {
	        	notiBuilder.setContentTitle(cityName);
	        	notiBuilder.setSmallIcon(MyFunc.getWeaResId(weaIcon));
	            notiBuilder.setContentText(temp + "\u00B0, " + weaString + ", " + speedName
	                    				+ ", " + forcastTime);         
	        } else {
	        	notiBuilder.setContentTitle(context.getString(R.string.noti_wea));
	        	notiBuilder.setSmallIcon(R.drawable.ic_noti_large);
	        	final RemoteViews rmv = new RemoteViews(context.getPackageName(), R.layout.noti_wea);        	
	        	
	        	rmv.setImageViewResource(R.id.imageview_wea_icon, MyFunc.getWeaResId(weaIcon));
				rmv.setTextViewText(R.id.textview_city_temp,
						temp + "\u00B0");
				rmv.setTextViewText(R.id.textview_city_name, cityName);
				rmv.setTextViewText(R.id.textview_city_wea, weaString + ", "
						+ speedName);
				rmv.setTextViewText(R.id.textview_city_forcastTime, forcastTime);
				notiBuilder.setContent(rmv);
	        } 
	        // Sound comes from a Ringtone played directly, because the notification's own sound is
	        // set to null.
	        ringtone = RingtoneManager.getRingtone(context, Uri.parse(noti_sound));
			if (ringtone != null) {
				ringtone.play();
			}
			
			boolean noti_vibrate = prefs.getBoolean("pref_noti_wea_vibar",false);
			if(noti_vibrate) notiBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
			
			NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);				
	        mNotifyMgr.notify(MyFunc.NOTI_ID_WEA, notiBuilder.build());
	        
	        // Stops the ringtone after 20 seconds if it is still playing; an interruption only
	        // ends the wait early.
	        Thread delay = new Thread(){
	        	public void run(){
	        		if(ringtone!=null){
	        			try {
							Thread.sleep(20000);
						} catch (InterruptedException e) {
						}
						if(ringtone.isPlaying()){
							ringtone.stop();
							ringtone = null;
						}			
	        		}
	       		}
	        };
	        delay.start();
		}
	}
	
	/**
	 * Stops a pending refresh: each worker that is not already interrupted gets isTerminate set,
	 * is interrupted, and is dropped.
	 */
	public void stopReferThread(){
		
		if(refThread!=null){
			if(!refThread.isInterrupted()){
				refThread.isTerminate = true;
				refThread.interrupt();
				refThread = null;
			}
		}
		
		if(dataParser!=null){
			if(!dataParser.isInterrupted()){
				dataParser.isTerminate = true;
				dataParser.interrupt();
				dataParser = null;
			}
		}
	}
	
	/**
	 * Daily mode schedules the next alarm 1440 minutes ahead. Otherwise the frequency is read as
	 * hours and truncated to whole minutes, so 1.5 gives 90 minutes.
	 */
	private void setNextAlarm(Context context){
		
		Calendar current = Calendar.getInstance();
		
		boolean isMode = PrefSystem.getNotiWeaMode(context);
		//true is daily, false is hour
		
		if(isMode){
			current.add(Calendar.MINUTE, 1440);
			setActivity.sendNotification(context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, current.getTimeInMillis());
		}else{
			float hour = Float.parseFloat(PrefSystem.getNotiWeaFreq(context));
			current.add(Calendar.MINUTE, (int) (hour*60));
			Log.e("setNextAlarm",hour+"");
			setActivity.sendNotification(context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, current.getTimeInMillis());
		}		
	}
}
