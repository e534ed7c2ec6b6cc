package com.velterex.globalweather;

import android.app.AlertDialog;
import android.preference.Preference;
import android.widget.TimePicker;

public class PrefsFragement$notiTimeOnPreferenceClickListener
  implements Preference.OnPreferenceClickListener
{
  final PrefsFragement fragment;

  public PrefsFragement$notiTimeOnPreferenceClickListener(PrefsFragement prefsFragement)
  {
    this.fragment = prefsFragement;
  }

  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    String setting = preference.getSharedPreferences().getString(preference.getKey(), "7:30");
    String hour = "7";
    String minute = "30";
    if (setting.indexOf(":") != -1) {
      hour = setting.split(":")[0];
      minute = setting.split(":")[1];
    }
    TimePicker timePicker = new TimePicker(this.fragment.context);
    timePicker.setIs24HourView(true);
    timePicker.setCurrentHour(Integer.parseInt(hour));
    timePicker.setCurrentMinute(Integer.parseInt(minute));
    AlertDialog.Builder dialog = new AlertDialog.Builder(this.fragment.context);
    dialog.setView(timePicker);
    dialog.setTitle(this.fragment.getString(R.string.save_change));
    dialog.setPositiveButton(this.fragment.getString(R.string.ok), new TimePickerConfirmListener(this, preference, timePicker));
    dialog.setNegativeButton(this.fragment.getString(R.string.btn_cancel), new TimePickerCancelListener(this)).show();
    return false;
  }
}
