package com.velterex.globalweather;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

// 城市或國家名稱搜尋結果的AdapterOnItemClickListener
public class GlobalFragment$addLvOnItemClickListener implements AdapterView.OnItemClickListener {
	final GlobalFragment fragment;

	public GlobalFragment$addLvOnItemClickListener(GlobalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (fragment.results != null) {// 当有资料时
			ListView lv = (ListView) parent;
			// The row must have eight fields, and field 4 is not used. Field 5 becomes d and is
			// used as the country code in procCity. Field 7, the source tag ("city_", "state_" or
			// "net_" plus an id), becomes l.
			String datas[] = fragment.results.get(position).split(fragment.separator);
			String city = datas[0];
			String country = datas[1];
			String lat = datas[2];
			String lon = datas[3];
			String countryCode = datas[5];
			String time_zone = datas[6];
			String isWorldCity = datas[7];

			fragment.progressDialog = new ProgressDialog(fragment.context);
			fragment.progressDialog.show();
			fragment.progressDialog.setContentView(R.layout.progress);
			fragment.progressDialog.setCancelable(true);
			fragment.progressDialog.setOnCancelListener(new AddLvCancelListener(this));

			fragment.apiSetting.city = city;
			fragment.apiSetting.country = country;
			fragment.apiSetting.countryCode = countryCode;
			fragment.apiSetting.lat = lat;
			fragment.apiSetting.lon = lon;
			fragment.apiSetting.stateCityId = isWorldCity;
			fragment.apiSetting.timeZoneId = time_zone;
			Log.e("api.timeZoneId", fragment.apiSetting.timeZoneId + "");
			// n = false makes saveData store the row through insertMyWea.
			fragment.apiSetting.isCurrentLocation = false;
			fragment.procCity(fragment.apiSetting);
		}
	}
}
