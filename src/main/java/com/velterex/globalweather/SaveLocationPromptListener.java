/*
 * Neutral-button handler of the location dialog that opens a cancelable yes/no prompt. Yes hands
 * the same dialog fields and lookup result to SaveCustomCityListener, and no goes to
 * SaveCancelListener. Both listeners reach the task through this object's task field.
 */
package com.velterex.globalweather;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

class SaveLocationPromptListener implements DialogInterface.OnClickListener {
	private final TextView countryCodeField;
	private final EditText cityField;
	private final EditText countryField;
	private final JsonLocation location;
	final ReverseGeocodeTask task;

	SaveLocationPromptListener(ReverseGeocodeTask theTask, EditText cityField, JsonLocation location, 
			EditText countryField, TextView countryCodeField) {
		task = theTask;
        this.cityField = cityField;
        this.location = location;
        this.countryField = countryField;
        this.countryCodeField = countryCodeField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {	
		// Any exception while building or showing the prompt is only logged, so the click then
		// leaves no prompt and causes no crash.
		try {
			new AlertDialog.Builder(task.mapFragment.context).setCancelable(true)
					.setTitle(task.mapFragment.context.getString(R.string.mWea_Save_to_mWea_title))
					.setMessage(task.mapFragment.context.getString(R.string.Would_you_like_to_save_this_location_info))
					.setPositiveButton(task.mapFragment.context.getString(R.string.btn_yes), new SaveCustomCityListener(this, 
							cityField, location, countryField, countryCodeField))
					.setNegativeButton(task.mapFragment.context.getString(R.string.btn_no), new SaveCancelListener(this)).show();
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
	}
}
