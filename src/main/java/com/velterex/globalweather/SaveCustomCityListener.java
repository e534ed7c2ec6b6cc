/*
 * Positive-button handler of the save prompt. It reads the edited place and country, the state
 * from the lookup result, the pressed coordinates and the country code. It then asks the map
 * fragment for a time zone and, if validation passes, hands everything to the task's
 * saveCustomCity.
 */
package com.velterex.globalweather;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

class SaveCustomCityListener implements DialogInterface.OnClickListener {
	private final JsonLocation location;
	private final TextView countryCodeField;
	private final EditText cityField;
	private final EditText countryField;
	final SaveLocationPromptListener owner;

	SaveCustomCityListener(SaveLocationPromptListener promptListener, EditText cityField, JsonLocation location, 
			EditText countryField, TextView countryCodeField) {
		owner = promptListener;
        this.cityField = cityField;
        this.location = location;
        this.countryField = countryField;
        this.countryCodeField = countryCodeField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Get values from UI
		String cityName = cityField.getText().toString().trim();
		// The state comes from the parsed location, not from the dialog, so edits cannot change
		// it.
		String state = location.getState();
		String country = countryField.getText().toString().trim();
		String latitude = String.valueOf(owner.task.latitude);
		String longitude = String.valueOf(owner.task.longitude);
		// The country code is taken untrimmed, as shown in the dialog, and may be the placeholder
		// "N/A".
		String countryCode = countryCodeField.getText().toString();
		// The time zone is queried before validation, so the query runs even when the input is
		// then rejected.
		String theTimeZone= owner.task.mapFragment.queryTimeZone(countryCode, latitude, longitude);
		// Save custom city information
		if (cityName.equals("") || country.equals("") || 
			cityName.equals("N/A") || country.equals("N/A") ||
			cityName.equals("n/a") || country.equals("n/a")) {
			Toast.makeText(owner.task.mapFragment.context, owner.task.mapFragment.context.getString(R.string.feedback_fill_in_info), Toast.LENGTH_SHORT).show();
		} else if (!cityName.matches(MyFunc.regExpn) | !country.matches(MyFunc.regExpn)) {
			Toast.makeText(owner.task.mapFragment.context, owner.task.mapFragment.context.getString(R.string.city_save_act_msg5), Toast.LENGTH_SHORT).show();
		} else {
			owner.task.saveCustomCity(cityName, state, country, latitude, longitude, countryCode, theTimeZone);
		}
	}
}
