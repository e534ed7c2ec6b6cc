package com.velterex.globalweather;

import android.preference.Preference;

public class PrefsFragement$unitOnPreferenceChangeListener
  implements Preference.OnPreferenceChangeListener
{
  final PrefsFragement fragment;

  public PrefsFragement$unitOnPreferenceChangeListener(PrefsFragement prefsFragement)
  {
    this.fragment = prefsFragement;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue)
  {
    this.fragment.notifyChange(preference);
    preference.setSummary(newValue.toString());
    return true;
  }
}
