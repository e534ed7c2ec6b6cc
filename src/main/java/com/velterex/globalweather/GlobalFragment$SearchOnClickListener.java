package com.velterex.globalweather;

import android.app.ProgressDialog;
import android.view.View;

/**
 * Starts a search by typed coordinates.
 */
public class GlobalFragment$SearchOnClickListener implements View.OnClickListener {
	final GlobalFragment fragment;

	public GlobalFragment$SearchOnClickListener(GlobalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		fragment.searchLat = fragment.latEdit.getText().toString().trim();
		fragment.searchLon = fragment.lonEdit.getText().toString().trim();

		// Both fields must be non-empty after trimming; otherwise an alert is shown, but only
		// while the fragment is attached.
		if (!fragment.searchLat.equals("") && !fragment.searchLon.equals("")) {
			// 显示进度调处理
			fragment.progressDialog = new ProgressDialog(fragment.context);
			fragment.progressDialog.show();
			fragment.progressDialog.setContentView(R.layout.progress);
			fragment.progressDialog.setCancelable(true);
			fragment.progressDialog.setOnCancelListener(new SearchCancelListener(this));

			// n = true makes saveData store the typed coordinates. The name fields left over from
			// an earlier list pick are cleared.
			fragment.apiSetting.isCurrentLocation = true;
			fragment.apiSetting.city = null;
			fragment.apiSetting.country = null;
			fragment.apiSetting.countryCode = null;
			fragment.apiSetting.lat = fragment.searchLat;
			fragment.apiSetting.lon = fragment.searchLon;
			fragment.procCity(fragment.apiSetting);
		} else {
			if (fragment.isAdded()) {
				MyFunc.ShowAlertDialog(fragment.context, fragment.getString(R.string.notify_editNull));
			}
		}
	}
}
