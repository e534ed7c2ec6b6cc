/*
 * Positive-button handler of the location dialog. Unless MyFunc.isReachRecLimit reports the limit
 * of 10 reached, it shows a cancelable progress dialog and copies the edited place, country and
 * country code, plus the pressed coordinates, into the task's shared apiSetting. It then asks the
 * task to search weather for them. The task's progressDialog field is replaced here, so later
 * dismissProgress calls close this new dialog.
 */
package com.velterex.globalweather;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

class LocationConfirmListener implements DialogInterface.OnClickListener {
	private final TextView countryCodeField;
	private final EditText cityField;
	private final EditText countryField;
	final ReverseGeocodeTask task;

	LocationConfirmListener(ReverseGeocodeTask theTask, EditText cityField, EditText countryField, 
			                                                    		   TextView countryCodeField) {
		task = theTask;
        this.cityField = cityField;
        this.countryField = countryField;
        this.countryCodeField = countryCodeField;
        
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// When the limit is reached, only a toast is shown and no dialog or search starts.
		if (MyFunc.isReachRecLimit(task.mapFragment.context, 10)) {
			Toast.makeText(task.mapFragment.context, task.mapFragment.context.getString(R.string.request_reach_limit), Toast.LENGTH_SHORT).show();
			return;
		}
		
		task.progressDialog = new ProgressDialog(task.mapFragment.context);
        task.progressDialog.show();
		task.progressDialog.setContentView(R.layout.loading_progress_dialog);
		task.progressDialog.setCancelable(true);
		task.progressDialog.setOnCancelListener(new LocationSearchCancelListener(this));

		// A field still showing the placeholder "N/A" becomes null instead of a literal value; the
		// country code is also lower-cased, e.g. "DE" becomes "de".
		if (cityField.getText().toString().trim().equals("N/A")) task.apiSetting.city = null;
		else task.apiSetting.city = cityField.getText().toString().trim();
		if (countryField.getText().toString().trim().equals("N/A")) task.apiSetting.country = null;
		else task.apiSetting.country = countryField.getText().toString().trim();
		if (countryCodeField.getText().toString().trim().equals("N/A")) task.apiSetting.countryCode = null;
		else task.apiSetting.countryCode = countryCodeField.getText().toString().trim().toLowerCase();
		// Coordinates come from the long-pressed point, not from edited text, and the request is
		// fixed to XML, metric units and English.
		task.apiSetting.lat = String.valueOf(task.latitude);
		task.apiSetting.lon = String.valueOf(task.longitude);
		task.apiSetting.mode = "xml";
		task.apiSetting.units = "metric";
		task.apiSetting.lang = "en";
		task.apiSetting.isCustomLocation = true;
		
		task.searchWeather(task.apiSetting);
	}
}
