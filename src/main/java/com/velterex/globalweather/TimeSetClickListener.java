/*
 * On the dialog's set button, stores the picked time as the preference value and updates the
 * summary shown, then has the activity reset the weather notification with the new time.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;
import android.preference.Preference;
import android.widget.TimePicker;

class TimeSetClickListener implements
		DialogInterface.OnClickListener {
	final setActivity.notiTimeOnPreferenceClickListener owner;
	private final Preference preference;
	private final TimePicker picker;

	TimeSetClickListener(setActivity.notiTimeOnPreferenceClickListener owner,Preference preference,TimePicker picker) {
		super();
		this.owner=owner;
		this.preference=preference;
		this.picker=picker;
	}

	public void onClick(DialogInterface dialog, int which) { 
		// Hour and minute are joined as plain numbers, so 9 and 5 are stored as "9:5"; only the
		// summary below goes through MyFunc.format.
		String notiWeaTime =  picker.getCurrentHour()+":"+picker.getCurrentMinute();
		preference.getPreferenceManager().getSharedPreferences().edit().putString(preference.getKey(),notiWeaTime).commit();
		/*
		 * config Summary
		 */
		String summary = MyFunc.format(picker.getCurrentHour()) + ":" + MyFunc.format(picker.getCurrentMinute());
		preference.setSummary(summary);
		// The reset runs after commit(), which writes the new time before the call.
		owner.activity.resetNotiWea();
	}
}
