package com.velterex.globalweather;

import android.preference.ListPreference;
import android.preference.Preference;

import java.util.Calendar;

public class PrefsFragement$updatefreqOnPreferenceChangeListener
  implements Preference.OnPreferenceChangeListener
{
  final PrefsFragement fragment;

  public PrefsFragement$updatefreqOnPreferenceChangeListener(PrefsFragement prefsFragement)
  {
    this.fragment = prefsFragement;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue)
  {
    ListPreference listPreference = (ListPreference)preference;
    this.fragment.setUpdateFreqSummary(listPreference, newValue.toString());
    this.fragment.cancelNotification(callAutoUpdateFreqAlarm.class, MyFunc.NOTI_REQUEST_CODE_UPDATE_FREQ, MyFunc.NOTI_ID_UPDATE_FREQ);

    float updateHours = Float.parseFloat(newValue.toString());

    if (updateHours > 0.0F) {
      Calendar calendar = Calendar.getInstance();
      calendar.add(12, (int)(updateHours * 60.0F));
      PrefsFragement.sendNotification(this.fragment.context, callAutoUpdateFreqAlarm.class, MyFunc.NOTI_REQUEST_CODE_UPDATE_FREQ, calendar.getTimeInMillis());
    }

    return true;
  }
}
