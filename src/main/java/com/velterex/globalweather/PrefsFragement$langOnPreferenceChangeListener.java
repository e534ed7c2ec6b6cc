package com.velterex.globalweather;

import android.preference.ListPreference;
import android.preference.Preference;

public class PrefsFragement$langOnPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
  final PrefsFragement fragment;

  public PrefsFragement$langOnPreferenceChangeListener(PrefsFragement prefsFragement)
  {
    this.fragment = prefsFragement;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
	  System.gc();
	  this.fragment.notifyChange(preference);
	  ListPreference listPreference = (ListPreference)preference;

	  this.fragment.setLangSummary(listPreference, newValue.toString());
	  PrefsFragement newFragment = new PrefsFragement();
	  String newLang = newValue.toString();

	  if (newLang.equals("en"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[0]);

	  else if (newLang.equals("tw"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[1]);

	  else if (newLang.equals("cn"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[2]);

	  else if (newLang.equals("jp"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[3]);

	  else if (newLang.equals("ko"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[4]);

	  else if (newLang.equals("de"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[5]);

	  else if (newLang.equals("fr"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[6]);

	  else if (newLang.equals("it"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[7]);

	  else if (newLang.equals("pl"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[8]);

	  else if (newLang.equals("gr"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[9]);

	  else if (newLang.equals("ru"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[10]);

	  else if (newLang.equals("ae"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[11]);

	  else if (newLang.equals("ua"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[12]);

	  else if (newLang.equals("ro"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[13]);

	  else if (newLang.equals("in"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[14]);

	  else if (newLang.equals("tr"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[15]);

	  else if (newLang.equals("nl"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[16]);

	  else if (newLang.equals("hr"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[17]);

	  else if (newLang.equals("es"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[18]);

	  else if (newLang.equals("cz"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[19]);

	  else if (newLang.equals("fi"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[20]);

	  else if (newLang.equals("bg"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[21]);

	  else if (newLang.equals("pt"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[22]);

	  else if (newLang.equals("se"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[23]);

	  else if (newLang.equals("vn"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[24]);

	  else if (newLang.equals("hu"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[25]);

	  else if (newLang.equals("sk"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[26]);

	  else if (newLang.equals("no"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[27]);

	  else if (newLang.equals("dk"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[28]);

	  else if (newLang.equals("rs"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[29]);

	  else if (newLang.equals("ad"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[30]);

	  else if (newLang.equals("lt"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[31]);

	  else if (newLang.equals("lv"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[32]);

	  else if (newLang.equals("ee"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[33]);

	  else if (newLang.equals("id"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[34]);

	  else if (newLang.equals("th"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[35]);

	  else if (newLang.equals("kz"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[36]);

	  else if (newLang.equals("is"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[37]);

	  else if (newLang.equals("pk"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[38]);

	  else if (newLang.equals("az"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[39]);

	  else if (newLang.equals("ge"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[40]);

	  else if (newLang.equals("il"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[41]);

	  else if (newLang.equals("kh"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[42]);

	  else if (newLang.equals("za"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[43]);

	  else if (newLang.equals("la"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[44]);

	  else if (newLang.equals("al"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[45]);

	  else if (newLang.equals("bd"))
		  MyFunc.setLanguage(this.fragment.context, MyFunc.langes[46]);

	  this.fragment.getFragmentManager().beginTransaction().replace(android.R.id.content, newFragment).commitAllowingStateLoss();
	  MyFunc.refreshIntent(this.fragment.context, MyFragmentActivity.class);
	  return true;
  }

}
