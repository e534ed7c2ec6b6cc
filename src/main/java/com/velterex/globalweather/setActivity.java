/*
 * Presents the app's settings screen and keeps scheduled alarms in step with it. It loads the
 * preference XML, fills list choices and summaries from stored values and the favorite-city table,
 * and attaches a listener to each setting. Listeners that touch the weather notification cancel
 * the pending callNotiWeaAlarm alarm and, when the notification is on, schedule the next one
 * either at the stored time of day or after an interval in hours. The update-frequency listener
 * does the same for callAutoUpdateFreqAlarm. The static prefs field must be assigned, as initSet
 * does, before the static scheduling helpers read it. Language and unit changes send a content-URI
 * change, and closing the screen rebuilds the main screen's current fragment.
 */
package com.velterex.globalweather;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.util.Log;
import android.widget.TimePicker;

import java.util.Calendar;

public class setActivity extends PreferenceActivity {
	/**
	 * Set to this activity in onCreate; the nested listeners reach the context through this field
	 * for database, alarm and dialog calls.
	 */
	public Context context;
	/**
	 * True when the favorite-city table has at least one row; without a city the update-frequency
	 * and notification screens are disabled, since they need a source city.
	 */
	private boolean hasCities = false;
	/**
	 * Last ringtone URI read by setRingPref; it is overwritten on each call, so it only reflects
	 * the most recent ring preference.
	 */
	private String ringtoneUri;
	
	/**
	 * Assigned in initSet and used by notifyChange as the authority of the change URI.
	 */
	private String packageName = null;
	 
	/**
	 * Static so the static scheduling helpers and listeners can read stored settings without an
	 * activity reference; in this file it is assigned in initSet from the MyFunc.WORLD_PREFERENCE
	 * file.
	 */
	static SharedPreferences prefs;
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        // Below API 11 this activity hosts the preferences itself: the file name is set before the
        // XML is inflated, and initSet then wires everything.
        if (Build.VERSION.SDK_INT < 11) {
        	// Must come before addPreferencesFromResource, because the manager binds inflated
        	// preferences to the named file at that point; otherwise they would read and write the
        	// default preference file.
        	setPrefModeForOtherAPP(MyFunc.WORLD_PREFERENCE);
        	addPreferencesFromResource(R.xml.prefs);
        	initSet();
		} else {//API 11
       		// From API 11 the PrefsFragement replaces the whole content view, and initSet is not
       		// called on this path.
       		getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragement()).commit();
		}       
     }
    
      
    /**
     * Points this activity's PreferenceManager at the named private preference file, so the XML
     * preferences and the static prefs field use the same file.
     */
    public void setPrefModeForOtherAPP(String preferecename){
  		//get PreferenceManager
		PreferenceManager prefMgr = this.getPreferenceManager();
		//set SharedPreference name
		prefMgr.setSharedPreferencesName(preferecename);
		//set PreferenceMode to private
		prefMgr.setSharedPreferencesMode(Context.MODE_PRIVATE);	
    }
    
        
     
    public void initSet(){
    
		// Opens the same named file the manager was set to, so values saved by the preference
		// widgets are visible through prefs.
		prefs=context.getSharedPreferences(MyFunc.WORLD_PREFERENCE, Context.MODE_PRIVATE);
		packageName=getPackageName();
		
		//檢查我的最愛城市列表中有無城市，作為鬧鐘提醒與果要求需設定來源城市用
		SQL_REC MoreSet=SQL_REC.getSignleton(context);
		// Only the row count is used here; the cursor is closed and the database released right
		// after.
		Cursor MySelectCity=MoreSet.sltMyWeaCount();
		if(MySelectCity.getCount()>0)hasCities=true;	
		MySelectCity.close();
		SQL_REC.getSignleton(context).closeDB();
//---------------介面偏好設定開始
		//語言設定
		ListPreference lang=(ListPreference)findPreference("pref_lang");
		// The summary shows the language name for the stored code before any change is made.
		setListPrefLang(lang);
		lang.setOnPreferenceChangeListener(new langOnPreferenceChangeListener(this));
		//背景更新頻率設定
		ListPreference updatefreq=(ListPreference)findPreference("pref_update_freq");
		setListPrefUpdatefreq(updatefreq);
	  	updatefreq.setOnPreferenceChangeListener(new updatefreqOnPreferenceChangeListener(this));
	    // Without a favorite city there is nothing to update in the background, so this choice is
	    // greyed out.
	    if(!hasCities)updatefreq.setEnabled(false);
		//單位設定
	  	ListPreference temper=(ListPreference)findPreference("pref_temp_unit");
		ListPreference wind=(ListPreference)findPreference("pref_wind_unit");
		ListPreference press=(ListPreference)findPreference("pref_press_unit");	
		// Each call fills entries and summary according to the key of the preference it receives.
		setListPrefUnitData(temper);
	    setListPrefUnitData(wind);
	    setListPrefUnitData(press);
	    temper.setOnPreferenceChangeListener(new unitOnPreferenceChangeListener(this));
	    press.setOnPreferenceChangeListener(new unitOnPreferenceChangeListener(this));
	    wind.setOnPreferenceChangeListener(new unitOnPreferenceChangeListener(this));
	    
//----------------通知設定開始
		//通知項目設定
	    //取得狀態
		Preference notiwea=findPreference("pref_screen_noti_wea");
		Preference notiprec=findPreference("pref_screen_noti_prec");
		Preference notiextreme=findPreference("pref_screen_noti_extreme");
		//展開狀態
	    if(!hasCities){
	    	// Each notification screen needs a source city, so all three are greyed out when the
	    	// favorites table is empty.
	    	notiwea.setEnabled(false);
	    	notiprec.setEnabled(false);
	    	notiextreme.setEnabled(false);
	    }
//---------------------------通知功能設定-------------------------------------
	    //天氣通知開啟模式
	  	CheckBoxPreference checkbox=(CheckBoxPreference)findPreference("pref_noti_wea");
	    // This is the master switch for the weather notification; its listener either cancels the
	    // alarm or schedules the next one.
	    checkbox.setOnPreferenceChangeListener(new notiWeaOnPreferenceChangeListener(this));	
	    
	  	//天氣通知城市選擇
	    ListPreference notiwea_city=(ListPreference)findPreference("pref_noti_wea_city");
	    ListPreference noticprec_city=(ListPreference)findPreference("pref_noti_prec_city");
	    ListPreference noticextreme_city=(ListPreference)findPreference("pref_noti_extreme_city");
	    // Each city list takes its entries from the favorites table; when that table is empty,
	    // setListPrefCity returns early and the list keeps its XML entries.
	    setListPrefCity(notiwea_city);
	    setListPrefCity(noticprec_city);
	    setListPrefCity(noticextreme_city);
	    
	    notiwea_city.setOnPreferenceChangeListener(new cityOnPreferenceChangeListener(this));
	    noticprec_city.setOnPreferenceChangeListener(new cityOnPreferenceChangeListener(this));
	    noticextreme_city.setOnPreferenceChangeListener(new cityOnPreferenceChangeListener(this));

	  	 	    
	    //通知設定模式，設定時間 或是間隔 小時
	    CheckBoxPreference mode=(CheckBoxPreference)findPreference("pref_noti_wea_mode");
	    // Decides which of time and interval is editable from the checkbox's stored state, the
	    // same split notiModeOnPreferenceChangeListener applies on change.
	    setNotiMode(mode);	    
	    mode.setOnPreferenceChangeListener(new notiModeOnPreferenceChangeListener(this));
	    
	    //時間設定
	    Preference time=findPreference("pref_noti_wea_time");
	    // Clicking opens a time picker dialog rather than a text editor.
	    time.setOnPreferenceClickListener(new notiTimeOnPreferenceClickListener(this));
	    //設定預設值
        String timeStr=prefs.getString(time.getKey(), null);
		if(timeStr==null){
			time.setSummary("07:30");
		} else{
			// A stored value without a colon leaves the XML summary in place. For example "7:5"
			// splits into hour 7 and minute 5, and each part goes through MyFunc.format.
			if(timeStr.indexOf(":")!=-1){
				int hour=Integer.parseInt(timeStr.split(":")[0]);
				int min=Integer.parseInt(timeStr.split(":")[1]);
				time.setSummary(MyFunc.format(hour)+":"+MyFunc.format(min));
			}
		}		
	    
	    //間隔設定
	    ListPreference freq=(ListPreference)findPreference("pref_noti_wea_freq");
	    // Fills the interval summary from the stored value, defaulting to "3".
	    setListPrefNotiFreq(freq);
	    freq.setOnPreferenceChangeListener(new notiFreqOnPreferenceChangeListener(this));
	    
	    //鈴聲聲音設定
	    RingtonePreference  ring1=(RingtonePreference )findPreference("pref_noti_wea_ring");
	    RingtonePreference  ring2=(RingtonePreference )findPreference("pref_noti_prec_ring");
	    RingtonePreference  ring3=(RingtonePreference )findPreference("pref_noti_extreme_ring");
	    // Each call sets the summary to the title of the stored or default sound and attaches the
	    // ring listener.
	    setRingPref(ring1);
	    setRingPref(ring2);  
	    setRingPref(ring3);
	    
//-------------------進階設定-----------------------------------------------
	    //分享連結註冊點擊設定
	    Preference share=findPreference("pref_share");
	    // Tapping the share item hands off to MyFunc.shareTo.
	    share.setOnPreferenceClickListener(new shareOnPreferenceClickListener(this));
	    
	    //其它產品設定
	    Preference product_1=findPreference("pref_product_1");
	    Preference product_2=findPreference("pref_product_2");
	    // Each product item has its own click listener.
	    product_1.setOnPreferenceClickListener(new Product1ClickListener(this));
	    product_2.setOnPreferenceClickListener(new Product2ClickListener(this));
	    
	    //取得要控制隱藏的屬性設定
	    getPreferenceScreen();
	    // The category is looked up so two screens can be taken out of it. notiprec and
	    // notiextreme were fetched and disabled above, which matters because findPreference can no
	    // longer reach them after removal.
	    PreferenceCategory notify = (PreferenceCategory) findPreference("pref_noti");
		 	    
	    //移除不強制執行設定屬性
	    notify.removePreference(notiprec);
	    notify.removePreference(notiextreme);
    }
    
    
    //通知模式設定
    //開啟時，時間設定可以編輯，間隔設定反灰不可編輯
    //關閉時，時間設定反灰不可編輯，間隔設定可以編輯
    public void setNotiMode(CheckBoxPreference  mode){
		// Time and interval exclude each other: a checked mode means a daily time, and unchecked
		// means a repeating interval.
		Preference time=findPreference("pref_noti_wea_time");
		ListPreference freq=(ListPreference)findPreference("pref_noti_wea_freq");
		if(mode.isChecked()){
			time.setEnabled(true);
			freq.setEnabled(false);
		}else{
			time.setEnabled(false);
			freq.setEnabled(true);
		}
    }
    
  //設定interface database切換語系的屬性選擇   
    public void setListPrefLang(ListPreference pref){
		 // The key check leaves any other preference untouched; with no stored value the summary
		 // falls back to the entry for "en".
		 if(pref.getKey().equals("pref_lang")){
			 final SharedPreferences prefrence = pref.getSharedPreferences();
		     String langVal = prefrence.getString(pref.getKey(), "en");
		     setLangSummary(pref,langVal);
		 }
	}
    //設定更新頻率的屬性選擇
    public void setListPrefUpdatefreq(ListPreference pref){
		 if(pref.getKey().equals("pref_update_freq")){
			 final SharedPreferences prefrence = pref.getSharedPreferences();
		     // "0" is the default, which setUpdateFreqSummary shows as the first entry.
		     String langVal = prefrence.getString(pref.getKey(), "0");
			 setUpdateFreqSummary(pref,langVal);
		 }	     
	}
    //設定通知間隔頻率
    public void setListPrefNotiFreq(ListPreference pref){
		 if(pref.getKey().equals("pref_noti_wea_freq")){
			 final SharedPreferences prefrence = pref.getSharedPreferences();
		     // The default interval is "3" hours, shown as the fourth entry of R.array.noti_freq.
		     String val = prefrence.getString(pref.getKey(), "3");
			 setWeaNotiFreqSummary(pref,val);
		 }	
    }
    
    /**
     * Maps the two-letter code to its position in R.array.languages, so the branch order must
     * match that array and the MyFunc.langes order used by langOnPreferenceChangeListener. For
     * example "de" selects lang[5]. An unknown code matches no branch and leaves the summary as it
     * was.
     */
    public void setLangSummary(ListPreference pref,String val){
    		String[] lang=this.getResources().getStringArray(R.array.languages);
		    if(val.equals("en")){
		   	  pref.setSummary(lang[0]);
		    }
		    else if(val.equals("tw")){
	    	   pref.setSummary(lang[1]);
		    }
		    else if(val.equals("cn")){
	    	   pref.setSummary(lang[2]);
		    }
		    else if(val.equals("jp")){
	    	   pref.setSummary(lang[3]);
		    }
		    else if(val.equals("ko")){
	    	   pref.setSummary(lang[4]);
		    }
		    else if(val.equals("de")){
	    	   pref.setSummary(lang[5]);
		    }
		    else if(val.equals("fr")){
	    	   pref.setSummary(lang[6]);
		    }
		    else if(val.equals("it")){
			   pref.setSummary(lang[7]);
			}
		    else if(val.equals("pl")){
			   pref.setSummary(lang[8]);
			}
		    else if(val.equals("gr")){
			   pref.setSummary(lang[9]);
			}
		    else if(val.equals("ru")){
			   pref.setSummary(lang[10]);
			}
		    else if(val.equals("ae")){
			   pref.setSummary(lang[11]);
			}
		    else if(val.equals("ua")){
			   pref.setSummary(lang[12]);
			}
		    else if(val.equals("ro")){
			   pref.setSummary(lang[13]);
			}
		    else if(val.equals("in")){
			   pref.setSummary(lang[14]);
			}
		    else if(val.equals("tr")){
			   pref.setSummary(lang[15]);
			}
		    else if(val.equals("nl")){
			   pref.setSummary(lang[16]);
			}
		    else if(val.equals("hr")){
			   pref.setSummary(lang[17]);
			}
		    else if(val.equals("es")){
			   pref.setSummary(lang[18]);
			}
		    else if(val.equals("cz")){
			   pref.setSummary(lang[19]);
			}
		    else if(val.equals("fi")){
			   pref.setSummary(lang[20]);
			}
		    else if(val.equals("bg")){
			   pref.setSummary(lang[21]);
			}
		    else if(val.equals("pt")){
			   pref.setSummary(lang[22]);
			}
		    else if(val.equals("se")){
			   pref.setSummary(lang[23]);
			}
		    else if(val.equals("vn")){
			   pref.setSummary(lang[24]);
			}
		    else if(val.equals("hu")){
			   pref.setSummary(lang[25]);
			}
		    else if(val.equals("sk")){
			   pref.setSummary(lang[26]);
			}
		    else if(val.equals("no")){
			   pref.setSummary(lang[27]);
			}
		    else if(val.equals("dk")){
			   pref.setSummary(lang[28]);
			}
		    else if(val.equals("rs")){
			   pref.setSummary(lang[29]);
			}
		    else if(val.equals("ad")){
			   pref.setSummary(lang[30]);
			}
		    else if(val.equals("lt")){
			   pref.setSummary(lang[31]);
			}
		    else if(val.equals("lv")){
			   pref.setSummary(lang[32]);
			}
		    else if(val.equals("ee")){
			   pref.setSummary(lang[33]);
			}
		    else if(val.equals("id")){
			   pref.setSummary(lang[34]);
			}
		    else if(val.equals("th")){
			   pref.setSummary(lang[35]);
			}
		    else if(val.equals("kz")){
			   pref.setSummary(lang[36]);
			}
		    else if(val.equals("is")){
			   pref.setSummary(lang[37]);
			}
		    else if(val.equals("pk")){
			   pref.setSummary(lang[38]);
			}
		    else if(val.equals("az")){
			   pref.setSummary(lang[39]);
			}
		    else if(val.equals("ge")){
			   pref.setSummary(lang[40]);
			}
		    else if(val.equals("il")){
			   pref.setSummary(lang[41]);
			}
		    else if(val.equals("kh")){
			   pref.setSummary(lang[42]);
			}
		    else if(val.equals("za")){
			   pref.setSummary(lang[43]);
			}
		    else if(val.equals("la")){
			   pref.setSummary(lang[44]);
			}
		    else if(val.equals("al")){
			   pref.setSummary(lang[45]);
			}
		    else if(val.equals("bd")){
			   pref.setSummary(lang[46]);
			}
}
    /**
     * Values are hours as strings: "0" is index 0 and "0.5" is index 1, so the array must follow
     * the order 0, 0.5, 1, 2, 3, 6, 9, 12, 24. Any other value leaves the summary unchanged.
     */
    public void setUpdateFreqSummary(ListPreference pref,String val){
    		String[] updatefreq=this.getResources().getStringArray(R.array.update_freq);
    		
		    if(val.equals("0")){
		    	pref.setSummary(updatefreq[0]);
		    }
		    else if(val.equals("0.5")){
		    	pref.setSummary(updatefreq[1]);
		    }
		    else if(val.equals("1")){
		    	pref.setSummary(updatefreq[2]);
		    }
		    else if(val.equals("2")){
	    	   pref.setSummary(updatefreq[3]);
		    }
		    else if(val.equals("3")){
	    	   pref.setSummary(updatefreq[4]);
	        }
		    else if(val.equals("6")){
		       pref.setSummary(updatefreq[5]);
			}
		    else if(val.equals("9")){
			   pref.setSummary(updatefreq[6]);
			}
		    else if(val.equals("12")){
			   pref.setSummary(updatefreq[7]);
			}
		    else if(val.equals("24")){
			   pref.setSummary(updatefreq[8]);
			}
}
    
    /**
     * Same scheme as the update frequency but without "0", so "0.5" is index 0 and "3" maps to
     * notiwea[3]; an interval of zero is never offered for notifications.
     */
    public void setWeaNotiFreqSummary(ListPreference pref,String val){
    		String[] notiwea=this.getResources().getStringArray(R.array.noti_freq);
    		
     		if(val.equals("0.5")){
		    	pref.setSummary(notiwea[0]);
		    }
		    else if(val.equals("1")){
	    	   pref.setSummary(notiwea[1]);
		    }
		    else if(val.equals("2")){
	    	   pref.setSummary(notiwea[2]);
		    }
		    else if(val.equals("3")){
	    	   pref.setSummary(notiwea[3]);
	        }
		    else if(val.equals("6")){
		       pref.setSummary(notiwea[4]);
			}
		    else if(val.equals("9")){
			   pref.setSummary(notiwea[5]);
			}
		    else if(val.equals("12")){
			   pref.setSummary(notiwea[6]);
			}
		    else if(val.equals("24")){
			   pref.setSummary(notiwea[7]);
			}
}
    
     //設定天氣通知城市來源選擇安定同提醒城市list(注意whichCity列出來的currentCity需事先在資料庫中插入)
     public void setListPrefCity(ListPreference pref){
		
		 // Only the three notification city lists are filled; any other key is ignored.
		 if (pref.getKey().equals("pref_noti_wea_city")
		  		|pref.getKey().equals("pref_noti_prec_city")
		  		|pref.getKey().equals("pref_noti_extreme_city")
		  	){
		      SQL_REC launcherDb=SQL_REC.getSignleton(context);
		      Cursor cur=launcherDb.sltMyWeaCount();
		      if(cur.getCount()==0)
		    	  return;
		      // Entries hold display names and entry values hold the table's idx, so the stored
		      // preference is the row idx, not the name.
		      CharSequence[] whichCitys=new CharSequence[cur.getCount()];
		      CharSequence[] idxs=new CharSequence[cur.getCount()];
		      
		      String val=prefs.getString(pref.getKey(), null);
		      
		      String idx;
			  String city;
			  String stateCityID;
		      String custom_cityName;
		      int i=0;
		      // Position of the stored idx in the lists. It stays 0 when the stored value is
		      // missing or no longer in the table, so the first city is then selected.
		      int idxi=0;//index值位置
		      
		      while(cur.moveToNext()){
		    	  idx=cur.getString(cur.getColumnIndex("idx"));
				  city=cur.getString(cur.getColumnIndex("city"));
				  custom_cityName=cur.getString(cur.getColumnIndex("custom_cityName"));
				  stateCityID=cur.getString(cur.getColumnIndex("state_city_id"));
				  
				  
		        	// Resolves the display name: the custom name first, otherwise the localized
		        	// city or state name.
		        	city=setActivity.getWhichCity(context,city,custom_cityName,stateCityID);
		        		        	
		        	whichCitys[i]=city;
		        	idxs[i]=idx;
		        	// Example: rows with idx "4", "7" and "9" and a stored "7" give idxi 1, so the
		        	// second city is shown.
		        	if(val!=null)if(val.equals(idx))idxi=i;		        	
		        	i++;
		      }
		      cur.close();
		      SQL_REC.getSignleton(context).closeDB();
		      
		      pref.setEntries(whichCitys);
		      pref.setEntryValues(idxs);
		      
		      // With no saved value, the first city is written as the value so the notification
		      // has a source city from the start.
		      if(val==null){
		    	  pref.setValueIndex(0);//預設選第一項
		    	  pref.setSummary(whichCitys[0]);
		      }else{
		    	  pref.setValueIndex(idxi);
				  pref.setSummary(whichCitys[idxi]);
		      } 
		 }		
	}
    
     
     //單位設定
     public void setListPrefUnitData(ListPreference pref){
    	    // data stays null when the key matches none of the three units, which clears the
    	    // summary.
    	    String data=null;
    	    CharSequence[] city;//entries
    	    CharSequence[] gps;//entryValues
    	 
    	    if (pref.getKey().equals("pref_temp_unit")){
    		    // Entries and entry values are the same strings, so the stored value is itself the
    		    // unit label, and unitOnPreferenceChangeListener can show newValue directly.
    		    city = new CharSequence[]{MyFunc.TEMPER_SCALE_CELSIUS,MyFunc.TEMPER_SCALE_FAHRENHEIT};
    		    gps = new CharSequence[]{MyFunc.TEMPER_SCALE_CELSIUS,MyFunc.TEMPER_SCALE_FAHRENHEIT};
    	         pref.setEntries(city);
    	         pref.setEntryValues(gps);
      		     // Falls back to the default unit from the string resources when nothing is
      		     // stored.
      		     data = pref.getSharedPreferences().getString(pref.getKey(), getString(R.string.default_temp));
    	    }    	 
    	    if (pref.getKey().equals("pref_wind_unit")){
       		    city = new CharSequence[]{MyFunc.TEMPER_WIND_MPS,MyFunc.TEMPER_WIND_KMH,MyFunc.TEMPER_WIND_KNOT,MyFunc.TEMPER_WIND_NMH,MyFunc.TEMPER_WIND_MPH,MyFunc.TEMPER_WIND_BEAUFORT};
       		    gps = new CharSequence[]{MyFunc.TEMPER_WIND_MPS,MyFunc.TEMPER_WIND_KMH,MyFunc.TEMPER_WIND_KNOT,MyFunc.TEMPER_WIND_NMH,MyFunc.TEMPER_WIND_MPH,MyFunc.TEMPER_WIND_BEAUFORT};
       		    pref.setEntries(city);
       		    pref.setEntryValues(gps);
         		data = pref.getSharedPreferences().getString(pref.getKey(), getString(R.string.default_wind));
       	    }  
    	    if (pref.getKey().equals("pref_press_unit")){
         		city = new CharSequence[]{MyFunc.TEMPER_PRES_HPA,MyFunc.TEMPER_PRES_MMHG,MyFunc.TEMPER_PRES_BAR,MyFunc.TEMPER_PRES_KPA,MyFunc.TEMPER_PRES_MBAR,
         				MyFunc.TEMPER_PRES_PA,MyFunc.TEMPER_PRES_NM,MyFunc.TEMPER_PRES_ATM,MyFunc.TEMPER_PRES_TORR,MyFunc.TEMPER_PRES_LBFFT,
         				MyFunc.TEMPER_PRES_LBFIN,MyFunc.TEMPER_PRES_PSI,MyFunc.TEMPER_PRES_INHG,MyFunc.TEMPER_PRES_KGFCM,MyFunc.TEMPER_PRES_KGFM,MyFunc.TEMPER_PRES_MMHO};
         		gps = new CharSequence[]{MyFunc.TEMPER_PRES_HPA,MyFunc.TEMPER_PRES_MMHG,MyFunc.TEMPER_PRES_BAR,MyFunc.TEMPER_PRES_KPA,MyFunc.TEMPER_PRES_MBAR,
         				MyFunc.TEMPER_PRES_PA,MyFunc.TEMPER_PRES_NM,MyFunc.TEMPER_PRES_ATM,MyFunc.TEMPER_PRES_TORR,MyFunc.TEMPER_PRES_LBFFT,
         				MyFunc.TEMPER_PRES_LBFIN,MyFunc.TEMPER_PRES_PSI,MyFunc.TEMPER_PRES_INHG,MyFunc.TEMPER_PRES_KGFCM,MyFunc.TEMPER_PRES_KGFM,MyFunc.TEMPER_PRES_MMHO};
         		pref.setEntries(city);
         		pref.setEntryValues(gps);
           		data = pref.getSharedPreferences().getString(pref.getKey(), getString(R.string.default_press));
         	    }  
    	    pref.setSummary(data);  
    	    
    	}
	    
	    //通知排程表發送通知
	    public static void sendNotification(Context context,Class<?> page,int code,long setNotiTime){
	    	//根據時間排程設定
	       	 PendingIntent sender = PendingIntent.getBroadcast(context, code, new Intent(context, page),
	       			 PendingIntent.FLAG_UPDATE_CURRENT);		
	       	 // The PendingIntent targets the receiver class with the given request code. With
	       	 // FLAG_UPDATE_CURRENT, the same class and code share one PendingIntent, so a new
	       	 // alarm replaces any alarm already set for that pair. setNotiTime is wall-clock
	       	 // milliseconds.
	       	 AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	       	 
	       	 // From API 19 set() may be delayed by the system, so setExact keeps the alarm at the
	       	 // requested moment; RTC_WAKEUP wakes the device to deliver it.
	       	 if(Build.VERSION.SDK_INT>=19)
	       		am.setExact(AlarmManager.RTC_WAKEUP, setNotiTime, sender);
	       	 else
	       		am.set(AlarmManager.RTC_WAKEUP, setNotiTime, sender);
	    }
	    
		//取消通知
	    public void cancelNotification(Class<?> page,int requestCode,int id){
	        // cancel the alarm
	        Intent intent = new Intent(context, page);
	        // Built with the same class and request code as sendNotification, so it matches the
	        // scheduled PendingIntent and cancel removes that alarm.
	        PendingIntent sender = PendingIntent.getBroadcast(
	        context, requestCode, intent, 0);
	        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        am.cancel(sender);
	        // cancel the notification
	        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        // Also removes a notification already shown under id, so turning the feature off
	        // clears the status bar entry too.
	        mNotificationManager.cancel(id);
	    }
	    
	    //get Preference time setting
	    public static long getPREF_NOTI_WEA_TIME(){				
			// the next configured time of day, today or tomorrow
			String h="7";
			String m="30";
	        Calendar cal = Calendar.getInstance();
	        
	        // Reads the static prefs, so that field must be assigned before this static method
	        // runs; a value without a colon keeps the defaults 7 and 30.
	        String val=setActivity.prefs.getString("pref_noti_wea_time", "7:30");
			if(val.indexOf(":")!=-1){
				h=val.split(":")[0];
				m=val.split(":")[1];
			}
			// Example: a stored "7:30" read at 09:00 gives today 07:30, which has passed, so the
			// result moves to tomorrow 07:30; read at 06:00, it stays today. A time equal to now
			// also moves to tomorrow.
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(h));
			cal.set(Calendar.MINUTE, Integer.parseInt(m));
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			// a time of day already past today is next due tomorrow
			if(cal.getTimeInMillis() <= System.currentTimeMillis())
				cal.add(Calendar.DAY_OF_MONTH, 1);
			return cal.getTimeInMillis();
		}
	    
	    //重設天氣通知鬧鐘
	    public void resetNotiWea(){
	    	// Cancelling first removes both the pending alarm and any shown notification before
	    	// the next one is scheduled.
	    	cancelNotification(callNotiWeaAlarm.class,MyFunc.NOTI_REQUEST_CODE_WEA,MyFunc.NOTI_ID_WEA);
	    	setNotiWeaAlarm(context);
	    }
	    
	    //根據通知模式設定下次鬧鐘
	    private void setNotiWeaAlarm(Context context){
	    	// Mode true means a fixed time of day; false means an interval counted from now.
	    	if(PrefSystem.getNotiWeaMode(context)){
	    		//以時間為單位
	    		sendNotification(context,callNotiWeaAlarm.class,MyFunc.NOTI_REQUEST_CODE_WEA, getPREF_NOTI_WEA_TIME());
	    	}else{
	    		float freq=Float.parseFloat(PrefSystem.getNotiWeaFreq(context));
	    		//以小時為單位
	    		Calendar cal = Calendar.getInstance();
	    		// The interval is in hours and may be fractional; converting to whole minutes
	    		// keeps "0.5" as 30 minutes, and "3" gives 180 minutes from now.
	    		cal.add(Calendar.MINUTE, (int)(60*freq));
	    		Log.e("setNextAlarm",freq+"");
	    		sendNotification(context,callNotiWeaAlarm.class,MyFunc.NOTI_REQUEST_CODE_WEA, cal.getTimeInMillis());
	    	}
	    }
    
	    //--------------初始提示聲音設定時----------------
	public void setRingPref(RingtonePreference pref){
    	Ringtone  r;
    	// Uses the stored URI for this key, or the app's default sound from the resources when
    	// none was chosen.
    	ringtoneUri=prefs.getString(pref.getKey(), null);
    	if(ringtoneUri==null)
    		r = RingtoneManager.getRingtone(context, Uri.parse(getString(R.string.noti_default_sound)));
    	else
    		r = RingtoneManager.getRingtone(context, Uri.parse(ringtoneUri));
    	   	 
		// getRingtone can return null for a URI it cannot resolve; the summary then keeps its XML
		// text.
		if(r!=null){
        	pref.setSummary(r.getTitle(context));
        }
		pref.setOnPreferenceChangeListener(new ringOnPreferenceChangeListener(this));
        
    }
    
 //-----------------------函式設定 ----- 天氣資訊設定------------------------
    public static String getWhichCity( Context context,String city,String custom_cityName,String stateCityID){
    	// The tables hold names in only seven languages, so every other app language falls back to
    	// the English columns.
    	String lang = MyFunc.getPrefLang(context);     	
	  	if(!lang.equals("en")&&!lang.equals("tw")
	  	   &&!lang.equals("cn")&&!lang.equals("jp")){
	  		if(!lang.equals("ko")&&!lang.equals("de")&&!lang.equals("fr")){
	  			lang="en";//其他語系固定英文
	  		}	  		
	  	}
	  	//優先使用自訂名稱
	  	if(custom_cityName!=null)city=custom_cityName;
	  	else{
             //stateCityID轉換currentCity
             if(stateCityID!=null&&stateCityID.indexOf("_")!=-1){
                 String type=stateCityID.split("_")[0];
                 String idx=stateCityID.split("_")[1];
                 SQL_SYS sql=new SQL_SYS(context);
                 Cursor allData = null;
                 if(type.contains("city")){
                     //讀取city
                     allData =sql.slt_city_lang(idx);
                     // When no row exists for idx, the result becomes null, so callers can receive
                     // null as a display name.
                     if(allData.moveToFirst()){
                         city =allData.getString(allData.getColumnIndex("city_"+lang));					
                     }else{
                    	 city =null;
                     }			    
                 }else if(type.contains("state")){
                     //讀取state
                     allData =sql.slt_state_lang(idx);
                     if(allData.moveToFirst()){
                         city =allData.getString(allData.getColumnIndex("state_"+lang));			
                     }else{
                    	  city =null;
                     }
                 }
                 //若來源為"city_"與"state_"開頭的國家才關閉資料指標，其它國家不用
                 if(allData!=null)allData.close();
                 sql.close();
             }       
        }
	  	return city;
    }
    
    /**
     * Rebuilds whichever top fragment the main screen last showed, using the shared transaction in
     * MyFunc, so changed settings appear on return.
     */
    public void refershMain(){
    	//重做最上層的Fragment
		if(MyFunc.FRAGMENT_CURRENT.equals(MyFunc.FRAGMENT_GLOBAL)){			
			MyFunc.FRAGMENT_TRANSACTION.replace(R.id.realtabcontent,GlobalFragment.newInstance(MyFragmentActivity.page) );
			// commitAllowingStateLoss lets the commit go through even if the main activity has
			// already saved its state while this screen was in front.
			MyFunc.FRAGMENT_TRANSACTION.commitAllowingStateLoss();
		}
		if(MyFunc.FRAGMENT_CURRENT.equals(MyFunc.FRAGMENT_CONTINENT)){			
			MyFunc.FRAGMENT_TRANSACTION.replace(R.id.realtabcontent,ContinentFragment.newInstance(MyFragmentActivity.page,MyFunc.FRAGMENT_CONTINENT_CODE));
			MyFunc.FRAGMENT_TRANSACTION.commitAllowingStateLoss();
		}
		if(MyFunc.FRAGMENT_CURRENT.equals(MyFunc.FRAGMENT_TEMPER)){			
			MyFunc.FRAGMENT_TRANSACTION.replace(R.id.realtabcontent,TemperFragment.newInstance(MyFragmentActivity.page,MyFunc.FRAGMENT_TEMPER_ID));
			MyFunc.FRAGMENT_TRANSACTION.commitAllowingStateLoss();
		}
    }
    
   
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	// Runs every time the settings close, so the main screen is rebuilt whether or not
    	// anything changed.
    	refershMain();
    }
	
	//觸發點擊變更事件
	public void notifyChange(Preference preference){	
		Uri uri = Uri.parse("content://"+packageName+"/onPreferenceChange/"+preference.getKey());
		context.getContentResolver().notifyChange(uri, null); 
	}

	/**
	 * Updates the city summary and restarts the weather notification alarm when its source city
	 * changes.
	 */
	public static class cityOnPreferenceChangeListener implements
		Preference.OnPreferenceChangeListener {
		final setActivity activity;

		public cityOnPreferenceChangeListener(setActivity wordWeatherSettingActivity) {
			activity = wordWeatherSettingActivity;
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object obj)
		{
			// The table is scanned again to find the display name of the chosen idx; if none
			// matches, the summary stays as it was.
			SQL_REC launcherDb = SQL_REC.getSignleton(activity.context);
			Cursor cursor = launcherDb.sltMyWeaCount();
			while (cursor.moveToNext())
			{
				String idx = cursor.getString(cursor.getColumnIndex("idx"));
				String city = cursor.getString(cursor.getColumnIndex("city"));
				String custom_cityName = cursor.getString(cursor.getColumnIndex("custom_cityName"));
				String stateCityID = cursor.getString(cursor.getColumnIndex("state_city_id"));
				city = setActivity.getWhichCity(activity.context, city, custom_cityName, stateCityID);

				if (obj.toString().equals(idx))
				{
					preference.setSummary(city);
					break;
				}
			}
			cursor.close();
			SQL_REC.getSignleton(activity.context).closeDB();

			// The alarm is cancelled in every case, so a notification that is off simply stays
			// off.
			activity.cancelNotification(callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, MyFunc.NOTI_ID_WEA);

			// While the notification is off, no alarm is set.
			if(!setActivity.prefs.getBoolean("pref_noti_wea", false))
				return true;
			// The default true is the time-of-day mode; the interval branch adds the stored hours
			// to now, so "0.5" gives 30 minutes.
			if(setActivity.prefs.getBoolean("pref_noti_wea_mode", true))
			setActivity.sendNotification(activity.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, setActivity.getPREF_NOTI_WEA_TIME());
			else{
			    float freq = Float.parseFloat(PrefSystem.getNotiWeaFreq(activity.context));
			    Calendar calendar = Calendar.getInstance();
			    calendar.add(Calendar.MINUTE, (int)(60F * freq));
			    Log.e("setNextAlarm", String.valueOf(freq));

			    setActivity.sendNotification(activity.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, calendar.getTimeInMillis());
			}		    
			return true;
		}
	    }

	/**
	 * Applies a new language: it notifies observers, updates the summary, switches the app
	 * language and restarts both this screen and the main activity.
	 */
	public static class langOnPreferenceChangeListener implements
		Preference.OnPreferenceChangeListener{
		 final setActivity activity;

		 @Override
		 public boolean onPreferenceChange(Preference pref, Object newValue) {
			//切換語系，更新設定頁summary，並重新整理設定頁與主畫面
			System.gc();
			// The stored value is still the old one here; the framework saves newValue only after
			// this method returns true.
			activity.notifyChange(pref);
			activity.setLangSummary((ListPreference) pref, newValue.toString());

		    String lang=newValue.toString();
		    // Codes index MyFunc.langes in the same order that setLangSummary indexes
		    // R.array.languages; an unknown code leaves the language unchanged.
		    if(lang.equals("en")) MyFunc.setLanguage(activity.context,MyFunc.langes[0]);		   
		    else if(lang.equals("tw")) MyFunc.setLanguage(activity.context,MyFunc.langes[1]);		   
		    else if(lang.equals("cn")) MyFunc.setLanguage(activity.context,MyFunc.langes[2]);	   
		    else if(lang.equals("jp")) MyFunc.setLanguage(activity.context,MyFunc.langes[3]);		   
		    else if(lang.equals("ko")) MyFunc.setLanguage(activity.context,MyFunc.langes[4]);		   
		    else if(lang.equals("de")) MyFunc.setLanguage(activity.context,MyFunc.langes[5]);	   
		    else if(lang.equals("fr")) MyFunc.setLanguage(activity.context,MyFunc.langes[6]);		   
		    else if(lang.equals("it")) MyFunc.setLanguage(activity.context,MyFunc.langes[7]);		   
		    else if(lang.equals("pl")) MyFunc.setLanguage(activity.context,MyFunc.langes[8]);		   
		    else if(lang.equals("gr")) MyFunc.setLanguage(activity.context,MyFunc.langes[9]);	   
		    else if(lang.equals("ru")) MyFunc.setLanguage(activity.context,MyFunc.langes[10]);		   
		    else if(lang.equals("ae")) MyFunc.setLanguage(activity.context,MyFunc.langes[11]);		   
		    else if(lang.equals("ua")) MyFunc.setLanguage(activity.context,MyFunc.langes[12]);	   
		    else if(lang.equals("ro")) MyFunc.setLanguage(activity.context,MyFunc.langes[13]);	   
		    else if(lang.equals("in")) MyFunc.setLanguage(activity.context,MyFunc.langes[14]);		   
		    else if(lang.equals("tr")) MyFunc.setLanguage(activity.context,MyFunc.langes[15]);	   
		    else if(lang.equals("nl")) MyFunc.setLanguage(activity.context,MyFunc.langes[16]);	   
		    else if(lang.equals("hr")) MyFunc.setLanguage(activity.context,MyFunc.langes[17]);	   
		    else if(lang.equals("es")) MyFunc.setLanguage(activity.context,MyFunc.langes[18]);		   
		    else if(lang.equals("cz")) MyFunc.setLanguage(activity.context,MyFunc.langes[19]);	   
		    else if(lang.equals("fi")) MyFunc.setLanguage(activity.context,MyFunc.langes[20]);	   
		    else if(lang.equals("bg")) MyFunc.setLanguage(activity.context,MyFunc.langes[21]);	   
		    else if(lang.equals("pt")) MyFunc.setLanguage(activity.context,MyFunc.langes[22]);	   
		    else if(lang.equals("se")) MyFunc.setLanguage(activity.context,MyFunc.langes[23]);		   
		    else if(lang.equals("vn")) MyFunc.setLanguage(activity.context,MyFunc.langes[24]);	   
		    else if(lang.equals("hu")) MyFunc.setLanguage(activity.context,MyFunc.langes[25]);		   
		    else if(lang.equals("sk")) MyFunc.setLanguage(activity.context,MyFunc.langes[26]);	   
		    else if(lang.equals("no")) MyFunc.setLanguage(activity.context,MyFunc.langes[27]);	   
		    else if(lang.equals("dk")) MyFunc.setLanguage(activity.context,MyFunc.langes[28]);		   
		    else if(lang.equals("rs")) MyFunc.setLanguage(activity.context,MyFunc.langes[29]);	   
		    else if(lang.equals("ad")) MyFunc.setLanguage(activity.context,MyFunc.langes[30]);	   
		    else if(lang.equals("lt")) MyFunc.setLanguage(activity.context,MyFunc.langes[31]);	   
		    else if(lang.equals("lv")) MyFunc.setLanguage(activity.context,MyFunc.langes[32]);		   
		    else if(lang.equals("ee")) MyFunc.setLanguage(activity.context,MyFunc.langes[33]);	   
		    else if(lang.equals("id")) MyFunc.setLanguage(activity.context,MyFunc.langes[34]);	   
		    else if(lang.equals("th")) MyFunc.setLanguage(activity.context,MyFunc.langes[35]);		   
		    else if(lang.equals("kz")) MyFunc.setLanguage(activity.context,MyFunc.langes[36]);	   
		    else if(lang.equals("is")) MyFunc.setLanguage(activity.context,MyFunc.langes[37]);	   
		    else if(lang.equals("pk")) MyFunc.setLanguage(activity.context,MyFunc.langes[38]);	   
		    else if(lang.equals("az")) MyFunc.setLanguage(activity.context,MyFunc.langes[39]);		   
		    else if(lang.equals("ge")) MyFunc.setLanguage(activity.context,MyFunc.langes[40]);	   
		    else if(lang.equals("il")) MyFunc.setLanguage(activity.context,MyFunc.langes[41]);	   
		    else if(lang.equals("kh")) MyFunc.setLanguage(activity.context,MyFunc.langes[42]);	   
		    else if(lang.equals("za")) MyFunc.setLanguage(activity.context,MyFunc.langes[43]);		   
		    else if(lang.equals("la")) MyFunc.setLanguage(activity.context,MyFunc.langes[44]);		   
		    else if(lang.equals("al")) MyFunc.setLanguage(activity.context,MyFunc.langes[45]);		   
		    else if(lang.equals("bd")) MyFunc.setLanguage(activity.context,MyFunc.langes[46]);	

		    // Both screens are restarted so their text is reloaded in the new language.
		    MyFunc.refreshIntent(activity.context, setActivity.class);
		    MyFunc.refreshIntent(activity.context, MyFragmentActivity.class);

			return true;
		 }

		public langOnPreferenceChangeListener(setActivity wordweathersettingactivity) {
			activity = wordweathersettingactivity;
		} 

	}

	/**
	 * Handles a new notification interval: it updates the summary and, if the notification is on,
	 * schedules the next alarm that interval from now.
	 */
	public static class notiFreqOnPreferenceChangeListener implements
		Preference.OnPreferenceChangeListener {
	  final setActivity activity;

	  @Override
	  public boolean onPreferenceChange(Preference pref, Object newValue){
			 if (pref.getKey().equals("pref_noti_wea_freq")){
			    activity.setWeaNotiFreqSummary((ListPreference)pref, newValue.toString());
			    // While the notification is off, no alarm is set.
			    if(!setActivity.prefs.getBoolean("pref_noti_wea", false))
			    	return true;

			    //以小時為單位
			    float freq=Float.parseFloat(newValue.toString());
			  	// newValue is used instead of the stored interval, which is not saved until this
			  	// returns. Because sendNotification reuses the same PendingIntent, this alarm
			  	// replaces the pending one; "12" gives 720 minutes.
			  	Calendar cal = Calendar.getInstance();
			  	cal.add(Calendar.MINUTE, (int)(60*freq));
			  	Log.e("setNextAlarm",freq+"");
				setActivity.sendNotification(activity.context,callNotiWeaAlarm.class,MyFunc.NOTI_REQUEST_CODE_WEA,cal.getTimeInMillis());	
			 }

	 		 return true;
	 	 }

		public notiFreqOnPreferenceChangeListener(setActivity wordweathersettingactivity) {
			activity = wordweathersettingactivity;
		}

	}

	/**
	 * Switches between time-of-day and interval scheduling and toggles which setting is editable,
	 * the same split as setNotiMode.
	 */
	public static class notiModeOnPreferenceChangeListener implements
		Preference.OnPreferenceChangeListener {
	 final setActivity activity;

	 public notiModeOnPreferenceChangeListener(setActivity wordweathersettingactivity) {
			activity = wordweathersettingactivity;
		}

	 @Override
	 public boolean onPreferenceChange(Preference pref, Object newValue) {
		Preference time=activity.findPreference("pref_noti_wea_time");
		ListPreference freq=(ListPreference)activity.findPreference("pref_noti_wea_freq");

		//取消通知
		activity.cancelNotification(callNotiWeaAlarm.class,MyFunc.NOTI_REQUEST_CODE_WEA,MyFunc.NOTI_ID_WEA);

		//根據狀態回覆鬧鐘，通知是否重設定排程

		if((Boolean)newValue){//開啟時，時間設定可以編輯，間隔設定反灰不可編輯
		    //重新啟用通知功能，設定下次通知時間
			  time.setEnabled(true);
			  freq.setEnabled(false);
			  //注意：開啟使用者設定好的時間通知
			  setActivity.sendNotification(activity.context,callNotiWeaAlarm.class,MyFunc.NOTI_REQUEST_CODE_WEA, setActivity.getPREF_NOTI_WEA_TIME());
		  }
		  else{//關閉時，時間設定反灰不可編輯，間隔設定可以編輯
			  time.setEnabled(false);
			  freq.setEnabled(true);
			  // newValue is only the checkbox state here, so the interval comes from the saved
			  // setting through PrefSystem.
			  float freqs=Float.parseFloat(PrefSystem.getNotiWeaFreq(activity.context));
		 	  //以小時為單位
			  Calendar cal = Calendar.getInstance();
	      	  cal.add(Calendar.MINUTE, (int)(60*freqs));
	      	  setActivity.sendNotification(activity.context,callNotiWeaAlarm.class,MyFunc.NOTI_REQUEST_CODE_WEA, cal.getTimeInMillis());

		}
		return true;
	 }

	}

	/**
	 * Opens a 24-hour time picker preloaded with the stored time; saving is left to
	 * TimeSetClickListener, which receives the preference and the picker.
	 */
	public static class notiTimeOnPreferenceClickListener implements
		Preference.OnPreferenceClickListener {
		 final setActivity activity;

	   public notiTimeOnPreferenceClickListener(setActivity wordweathersettingactivity) {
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

			  // The picker is final so it can be handed to the OK-button listener, which reads the
			  // chosen hour and minute from it.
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

	/**
	 * Turns the weather notification on or off: off cancels the alarm and any shown notification,
	 * and on schedules the next alarm in the current mode.
	 */
	public static class notiWeaOnPreferenceChangeListener implements
		Preference.OnPreferenceChangeListener {
	  final setActivity activity;

	  public notiWeaOnPreferenceChangeListener(setActivity wordweathersettingactivity) {
			activity = wordweathersettingactivity;
		}

	  @Override
	  public boolean onPreferenceChange(Preference pref, Object newValue) {
		if (pref.getKey().equals("pref_noti_wea")){
	   		  if(!(Boolean)newValue)
	   			  activity.cancelNotification(callNotiWeaAlarm.class,MyFunc.NOTI_REQUEST_CODE_WEA,MyFunc.NOTI_ID_WEA);
	   		  else{    		  
	   			  // The mode is read from prefs with a default of true, the time-of-day mode.
	   			  if(setActivity.prefs.getBoolean("pref_noti_wea_mode",true)){
	   				   //以時間為單位
				  	   setActivity.sendNotification(activity.context,callNotiWeaAlarm.class,MyFunc.NOTI_REQUEST_CODE_WEA, setActivity.getPREF_NOTI_WEA_TIME());							
	 				  	  }
					  else{
						  float freq=Float.parseFloat(PrefSystem.getNotiWeaFreq(activity.context));
				     	  //以小時為單位
	      		          Calendar cal = Calendar.getInstance();
	      		          cal.add(Calendar.MINUTE, (int)(60*freq));
	      		          Log.e("setNextAlarm",freq+"");
	      		          setActivity.sendNotification(activity.context,callNotiWeaAlarm.class,MyFunc.NOTI_REQUEST_CODE_WEA, cal.getTimeInMillis());
					  }
	   		  }
		 }  	      		 	      
		 return true;
	 }

	}

	/**
	 * Shows the chosen ringtone's title and stores its URI under the key of whichever of the three
	 * ring preferences changed.
	 */
	public static class ringOnPreferenceChangeListener implements
		Preference.OnPreferenceChangeListener {
	 final setActivity activity;

		@Override
		public boolean onPreferenceChange(Preference pref, Object newValue) {
			if (pref.getKey().equals("pref_noti_wea_ring")){
				// A URI that getRingtone cannot resolve gives null and leaves the summary
				// unchanged, but the URI is still saved.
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
		// Returning false stops the framework from saving the value itself, so the commits above
		// are the only writes.
		return false;
		}

		public ringOnPreferenceChangeListener(setActivity wordweathersettingactivity){
		  activity = wordweathersettingactivity;
		}


	}

	/**
	 * Passes the title string and MyFunc.marketIdURL_2 to MyFunc.shareTo when the share item is
	 * tapped.
	 */
	public static class shareOnPreferenceClickListener implements
		Preference.OnPreferenceClickListener {
		final setActivity activity;

		public shareOnPreferenceClickListener(setActivity wordweathersettingactivity) {
		activity = wordweathersettingactivity;
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			MyFunc.shareTo(activity.context,activity.getString(R.string.mayor_title),MyFunc.marketIdURL_2);
			return true;
		}

	}

	/**
	 * Unit entries equal their values, so newValue is shown as the summary; the change URI lets
	 * observers redraw in the new unit.
	 */
	public static class unitOnPreferenceChangeListener implements
		Preference.OnPreferenceChangeListener  {
		final setActivity activity;

		 @Override
		 public boolean onPreferenceChange(Preference pref, Object newValue) {
			activity.notifyChange(pref);
			pref.setSummary(newValue.toString());
			return true;
		 }

		public unitOnPreferenceChangeListener(setActivity wordweathersettingactivity) {
			activity = wordweathersettingactivity;
		}

	}

	/**
	 * Reschedules the background update alarm, which has its own receiver and request code, so it
	 * never replaces the weather notification alarm.
	 */
	public static class updatefreqOnPreferenceChangeListener implements
		Preference.OnPreferenceChangeListener {
		final setActivity activity;

		 @Override
		 public boolean onPreferenceChange(Preference pref, Object newValue) {
			 activity.setUpdateFreqSummary((ListPreference)pref, newValue.toString());	      		 

	         //取消鬧鐘 cancelNotification
			 activity.cancelNotification(callAutoUpdateFreqAlarm.class,MyFunc.NOTI_REQUEST_CODE_UPDATE_FREQ,MyFunc.NOTI_ID_UPDATE_FREQ);

			 // The value is hours as a string, and "0" turns updates off, so only the cancel above
			 // runs. For example "0.5" sets an alarm 30 minutes from now, and "24" one 1440
			 // minutes away.
			 float freq=Float.parseFloat(newValue.toString());
			 //以小時為單位
			 if(freq>0){
			    Calendar cal = Calendar.getInstance();
			    cal.add(Calendar.MINUTE, (int)(60*freq));
			    setActivity.sendNotification(activity.context,callAutoUpdateFreqAlarm.class,MyFunc.NOTI_REQUEST_CODE_UPDATE_FREQ,cal.getTimeInMillis());
			 }      		 	      		 	      
			 return true;
		 }

		public updatefreqOnPreferenceChangeListener(setActivity wordweathersettingactivity) {
			activity = wordweathersettingactivity;
		}

	}
}
