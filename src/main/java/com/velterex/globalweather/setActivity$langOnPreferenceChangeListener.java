package com.velterex.globalweather;

import android.preference.ListPreference;
import android.preference.Preference;

public class setActivity$langOnPreferenceChangeListener implements
	Preference.OnPreferenceChangeListener{
	 final setActivity activity;

	 @Override
	 public boolean onPreferenceChange(Preference pref, Object newValue) {
		//切換語系，更新設定頁summary，並重新整理設定頁與主畫面
		System.gc();
		activity.notifyChange(pref);
		activity.setLangSummary((ListPreference) pref, newValue.toString());
		
	    String lang=newValue.toString();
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
	    
	    MyFunc.refreshIntent(activity.context, setActivity.class);
	    MyFunc.refreshIntent(activity.context, MyFragmentActivity.class);
		    						    
		return true;
	 }

	public setActivity$langOnPreferenceChangeListener(setActivity wordweathersettingactivity) {
		activity = wordweathersettingactivity;
	} 

}
