package com.velterex.globalweather;

import android.preference.Preference;
import android.util.Log;

import java.util.Calendar;

public class PrefsFragement$notiWeaOnPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
  final PrefsFragement fragment;

  public PrefsFragement$notiWeaOnPreferenceChangeListener(PrefsFragement prefsFragement)
  {
    this.fragment = prefsFragement;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    if (preference.getKey().equals("pref_noti_wea")) {
      if (!((Boolean)newValue).booleanValue())
        this.fragment.cancelNotification(callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, MyFunc.NOTI_ID_WEA);
      else if (this.fragment.prefs.getBoolean("pref_noti_wea_mode", true))
        PrefsFragement.sendNotification(this.fragment.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, this.fragment.getPREF_NOTI_WEA_TIME());
      else {
        float notiHours = Float.parseFloat(PrefSystem.getNotiWeaFreq(this.fragment.context));
        Calendar calendar = Calendar.getInstance();
        calendar.add(12, (int)(60.0F * notiHours));

        Log.e("setNextAlarm", new StringBuilder().append(notiHours).toString());
        PrefsFragement.sendNotification(this.fragment.context, callNotiWeaAlarm.class, MyFunc.NOTI_REQUEST_CODE_WEA, calendar.getTimeInMillis());
      }
    }

    return true;
  }
}
