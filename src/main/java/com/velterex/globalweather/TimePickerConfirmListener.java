/*
 * Confirm-button handler for the notification time dialog. It saves the picked time under the
 * preference's key, shows that time as the summary, and then calls the fragment's resetNotiWea.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;
import android.preference.Preference;
import android.widget.TimePicker;

class TimePickerConfirmListener implements DialogInterface.OnClickListener{
	public void onClick(DialogInterface dialog,int whichButton){
		// The stored value joins the raw hour and minute, so 7:05 is saved as "7:5", while the
		// summary passes each part through MyFunc.format. commit() writes synchronously before
		// returning.
		this.preference.getPreferenceManager().getSharedPreferences().edit()
			.putString(this.preference.getKey(), timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute())
			.commit();
		
		int hour = timePicker.getCurrentHour();
	    int minute = timePicker.getCurrentMinute();
		String timeSummary = MyFunc.format(hour) + ":" + MyFunc.format(minute);
		
		this.preference.setSummary(timeSummary);
		
		this.listener.fragment.resetNotiWea();
	}
	
	final PrefsFragement.notiTimeOnPreferenceClickListener listener;
	
	private final Preference preference;
	private final TimePicker timePicker;
	
	TimePickerConfirmListener(final PrefsFragement.notiTimeOnPreferenceClickListener listener, final Preference preference, final TimePicker timePicker){
		
		this.listener = listener;
		this.preference = preference;
		this.timePicker = timePicker;
	}
}
