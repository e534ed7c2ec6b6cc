package com.velterex.globalweather;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

// 將results的內容顯示於ListView的Adapter
public class GlobalFragment$bsAdapter extends BaseAdapter {
	/**
	 * Reads fragment.results live on every call, so changes only appear once the adapter is set
	 * again, as AppendList does.
	 */
	final GlobalFragment fragment;
	Context context;

	public GlobalFragment$bsAdapter(GlobalFragment fragment, Context context) {
		super();
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public int getCount() {
		return fragment.results == null ? 0 : fragment.results.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.results == null ? null : fragment.results.get(position);
	}

	@Override
	public long getItemId(int id) {
		return fragment.results == null ? 0 : fragment.results.size();
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		String bsData;
		View convertView = null;
		if (fragment.results != null && fragment.results.size() != 0 && fragment.results.size() > index) {
			// A fresh view is inflated on every call; the recycled view passed in is never reused.
			convertView = fragment.inflater.inflate(R.layout.search_item, null);
			bsData = fragment.results.get(index);
			String bssData = bsData;
			// Only city and country are visible. The other six fields go into hidden TextViews,
			// and a row without the separator is left unfilled.
			if (bssData.indexOf(fragment.separator) != -1) {
				String rs_data[] = fragment.results.get(index).split(fragment.separator);
				((TextView) convertView.findViewById(R.id.txvWcity)).setText(rs_data[0]);
				((TextView) convertView.findViewById(R.id.txvWcountry)).setText(rs_data[1]);

				((TextView) convertView.findViewById(R.id.txvLat)).setText(rs_data[2]);
				((TextView) convertView.findViewById(R.id.txvLat)).setVisibility(View.GONE);
				((TextView) convertView.findViewById(R.id.txvLon)).setText(rs_data[3]);
				((TextView) convertView.findViewById(R.id.txvLon)).setVisibility(View.GONE);
				((TextView) convertView.findViewById(R.id.txvWcountryCode)).setText(rs_data[4]);
				((TextView) convertView.findViewById(R.id.txvWcountryCode)).setVisibility(View.GONE);
				((TextView) convertView.findViewById(R.id.txvCountrySmCode)).setText(rs_data[5]);
				((TextView) convertView.findViewById(R.id.txvCountrySmCode)).setVisibility(View.GONE);
				((TextView) convertView.findViewById(R.id.txvTimeZone)).setText(rs_data[6]);
				((TextView) convertView.findViewById(R.id.txvTimeZone)).setVisibility(View.GONE);
				((TextView) convertView.findViewById(R.id.txvWcityIdx)).setText(rs_data[7]);
				((TextView) convertView.findViewById(R.id.txvWcityIdx)).setVisibility(View.GONE);
			}
		}
		return convertView;

	}
}
