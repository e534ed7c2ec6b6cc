package com.velterex.globalweather;

import android.preference.ListPreference;
import android.preference.Preference;

import java.util.Calendar;

public class PrefsFragement$notiModeOnPreferenceChangeListener
  implements Preference.OnPreferenceChangeListener
{
  final PrefsFragement fragment;

  public PrefsFragement$notiModeOnPreferenceChangeListener(PrefsFragement prefsFragement)
  {
    this.fragment = prefsFragement;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue)
  {
    Preference timePreference = this.fragment.findPreference("pref_noti_wea_time");
    ListPreference freqPreference = (ListPreference)this.fragment.findPreference("pref_noti_wea_freq");

    this.fragment.cancelNotification(callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, MyFunc.NOTI_ID_WEA);

    if (((Boolean)newValue).booleanValue()) {
      timePreference.setEnabled(true);
      freqPreference.setEnabled(false);
      PrefsFragement.sendNotification(this.fragment.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, this.fragment.getPREF_NOTI_WEA_TIME());
    }
    else {
      timePreference.setEnabled(false);
      freqPreference.setEnabled(true);

      float notiHours = Float.parseFloat(PrefSystem.getNotiWeaFreq(this.fragment.context));

      Calendar calendar = Calendar.getInstance();
      calendar.add(12, (int)(notiHours * 60.0F));
      PrefsFragement.sendNotification(this.fragment.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, calendar.getTimeInMillis());
    }

    return true;
  }
}
