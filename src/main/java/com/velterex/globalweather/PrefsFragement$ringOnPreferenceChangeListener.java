package com.velterex.globalweather;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;

public class PrefsFragement$ringOnPreferenceChangeListener
  implements Preference.OnPreferenceChangeListener
{
  final PrefsFragement fragment;

  public PrefsFragement$ringOnPreferenceChangeListener(PrefsFragement prefsFragement)
  {
    this.fragment = prefsFragement;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    if (preference.getKey().equals("pref_noti_wea_ring")) {
      Ringtone ringtone = RingtoneManager.getRingtone(this.fragment.context, Uri.parse(newValue.toString()));
      if (ringtone != null) {
        preference.setSummary(ringtone.getTitle(this.fragment.context));
      }
      preference.getPreferenceManager().getSharedPreferences().edit().putString("pref_noti_wea_ring", newValue.toString()).commit();
    }

    if (preference.getKey().equals("pref_noti_prec_ring")) {
      Ringtone ringtone = RingtoneManager.getRingtone(this.fragment.context, Uri.parse(newValue.toString()));
      if (ringtone != null) {
        preference.setSummary(ringtone.getTitle(this.fragment.context));
      }
      preference.getPreferenceManager().getSharedPreferences().edit().putString("pref_noti_prec_ring", newValue.toString()).commit();
    }

    if (preference.getKey().equals("pref_noti_extreme_ring")) {
      Ringtone ringtone = RingtoneManager.getRingtone(this.fragment.context, Uri.parse(newValue.toString()));
      if (ringtone != null) {
        preference.setSummary(ringtone.getTitle(this.fragment.context));
      }
      preference.getPreferenceManager().getSharedPreferences().edit().putString("pref_noti_extreme_ring", newValue.toString()).commit();
    }

    return false;
  }
}
