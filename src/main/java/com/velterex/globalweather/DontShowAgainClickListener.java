/*
 * When clicked, saves whether the checkbox is ticked under "map_dont_show_again" and then closes
 * the map activity's attention dialog, if there is one.
 */
package com.velterex.globalweather;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

class DontShowAgainClickListener implements View.OnClickListener {

	/**
	 * Stores the checkbox state in the preferences and closes the map dialog on click.
	 */
	DontShowAgainClickListener(MapActivity mapActivity, CheckBox cb, SharedPreferences sp) {
		activity = mapActivity;
		mCheckBox = cb;
		mPreferences = sp;
	}

	@Override
	public void onClick(View v) {
		boolean checked = mCheckBox.isChecked();
		// commit writes the preference synchronously, so it is stored before the dialog goes away.
		mPreferences.edit().putBoolean("map_dont_show_again", checked).commit();
		if (activity.attentionDialog != null) {
			activity.attentionDialog.dismiss();
		}
	}

	private final CheckBox mCheckBox;
	private final SharedPreferences mPreferences;
	final MapActivity activity;

}
