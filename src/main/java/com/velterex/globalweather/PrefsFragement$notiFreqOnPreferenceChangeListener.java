package com.velterex.globalweather;

import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;

import java.util.Calendar;

public class PrefsFragement$notiFreqOnPreferenceChangeListener
implements Preference.OnPreferenceChangeListener
{
final PrefsFragement fragment;

public PrefsFragement$notiFreqOnPreferenceChangeListener(PrefsFragement prefsFragement)
{
 this.fragment = prefsFragement;
}

@Override
public boolean onPreferenceChange(Preference preference, Object newValue) {
  if (preference.getKey().equals("pref_noti_wea_freq")) {
    this.fragment.setWeaNotiFreqSummary((ListPreference)preference, newValue.toString());

    float notiHours = Float.parseFloat(newValue.toString());

    Calendar calendar = Calendar.getInstance();
    calendar.add(12, (int)(notiHours * 60.0F));
    Log.e("setNextAlarm", new StringBuilder().append(notiHours).toString());
    PrefsFragement.sendNotification(this.fragment.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, calendar.getTimeInMillis());
  }
  return true;
}
}
