package com.velterex.globalweather;

import android.preference.Preference;

public class PrefsFragement$shareOnPreferenceClickListener implements Preference.OnPreferenceClickListener
{
  final PrefsFragement fragment;

  public PrefsFragement$shareOnPreferenceClickListener(PrefsFragement prefsFragement)
  {
    this.fragment = prefsFragement;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    MyFunc.shareTo(this.fragment.context, this.fragment.getString(R.string.mayor_title), MyFunc.marketIdURL_2);
    return true;
  }
}
