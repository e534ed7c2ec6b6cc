/*
 * Binds the rows built by USGSWorldFragment.queryRecords to list item views, one earthquake per
 * row. Keys and view ids arrive as parallel arrays and are read by fixed index, so their order is
 * part of the contract with the caller. getView reuses recycled views through a ListItemViewHolder
 * kept in the view tag. It then formats the summary time, coordinates and depth, and picks a
 * magnitude icon. Taps on the arrow and on the title go to MapOpenClickListener and
 * LinkClickListener.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;

public class USGSWorldListAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	/**
	 * Shared across calls and reassigned on every getView, so it only refers to the holder of the
	 * view currently being bound.
	 */
	private ListItemViewHolder holder;
	private ArrayList<Map<String, Object>> items;
	private String[] keys;
	private int[] viewIds;

	/**
	 * The arrays are copied, so later changes to the caller's arrays do not reach the adapter.
	 * resource is not stored, and getView always inflates activity_listitem_usgsworld. to must
	 * hold at least seven ids, since getView reads viewIds[0] to viewIds[6].
	 */
	public USGSWorldListAdapter(Context ctx, ArrayList<Map<String, Object>> data,
			int resource, String[] from, int[] to) {
		this.items = data;
		context = ctx;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keys = new String[from.length];
		viewIds = new int[to.length];
		System.arraycopy(from, 0, keys, 0, from.length);
		System.arraycopy(to, 0, viewIds, 0, to.length);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// reuse views
		if (convertView != null) {
			// get view holder back...
			holder = (ListItemViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.activity_listitem_usgsworld,
					null);
			holder = new ListItemViewHolder(this);
			holder.weatherIcon = (ImageView) convertView
					.findViewById(viewIds[0]);
			holder.cityText = (TextView) convertView.findViewById(viewIds[1]);
			holder.countryText = (TextView) convertView
					.findViewById(viewIds[2]);
			holder.flagIcon = (ImageView) convertView.findViewById(viewIds[3]);
			// The arrow is looked up by a fixed id, not through viewIds.
			holder.arrowIcon = (ImageView) convertView
					.findViewById(R.id.imageView_arrow);
			holder.tempText = (TextView) convertView.findViewById(viewIds[4]);
			holder.humidityText = (TextView) convertView
					.findViewById(viewIds[5]);
			holder.windText = (TextView) convertView.findViewById(viewIds[6]);
			convertView.setTag(holder);
		}
		Map<String, Object> row = items.get(position);
		if (row != null) {
			// usgs_uid is read by its literal key, not through keys, and is handed to the map
			// listener below.
			final String usgs_uid = (String) row.get("usgs_uid");
			final String category_magni = (String) row.get(keys[0]);
			final String title = (String) row.get(keys[1]);
			final String mobi_link = (String) row.get(keys[3]);
			final String summary = (String) row.get(keys[4]);
			final String geo_point = (String) row.get(keys[5]);
			String geo_elev = (String) row.get(keys[6]);

			// The part of summary before "<br>" is the timestamp and the part after is the HTML
			// magnitude line; without "<br>", as in the "N/A" of an empty summary, that line is
			// left empty. The timestamp is passed
			// to WorldTime with the current millis, which shifts it by the device zone offset. The
			// trailing ".0" is left unparsed.
			String[] sumc = summary.split("<br>");
			String mhdate = sumc[0];
			String mmlv = sumc.length > 1 ? sumc[1] : "";

			// summary<br>可转换为
			// mhdate<br>mmlv
			// "2015-11-04 07:40:48.0<br><font size='2'><font
			// color='red'>M</font>3.0 IRPINIA, ITALY.</font>"
			String mmlvDate = new WorldTime(mhdate, TimeZone.getDefault()
					.getID(), System.currentTimeMillis()).getGridFullTime();
			// Every space becomes ", ", so a point stored as "35.1 -117.2" is shown as "35.1,
			// -117.2".
			String mLatlon = geo_point.replace(" ", ", ");
			if (MyFunc.isNumeric(geo_elev)) {
				// A numeric elevation is taken as meters, its sign dropped and divided by 1000, so
				// "-10000" becomes 10.0 before MyFunc.digitThree formats it with a " km" suffix;
				// non-numeric text is shown unchanged.
				double km = Math.abs(Double.parseDouble(geo_elev)) / 1000f;
				geo_elev = (MyFunc.digitThree(km) + " " + "km") + "";
			}
			holder.cityText.setText(title);
			holder.countryText.setText(mmlvDate + " (Mobi)");
			holder.tempText.setText(Html.fromHtml(mmlv));
			holder.humidityText.setText(mLatlon);
			holder.windText.setText(geo_elev);

			// Only categories 0 to 9 set a background. Any other number or non-numeric text leaves
			// the icon untouched, so a recycled view keeps the icon of the row it showed before.
			if (MyFunc.isNumeric(category_magni))
				switch (Integer.parseInt(category_magni)) {
				case 0:
					holder.weatherIcon.setBackground(context.getResources()
							.getDrawable(R.drawable.weatherdrawable00));
					break;
				case 1:
					holder.weatherIcon.setBackground(context.getResources()
							.getDrawable(R.drawable.weatherdrawable01));
					break;
				case 2:
					holder.weatherIcon.setBackground(context.getResources()
							.getDrawable(R.drawable.weatherdrawable02));
					break;
				case 3:
					holder.weatherIcon.setBackground(context.getResources()
							.getDrawable(R.drawable.weatherdrawable03));
					break;
				case 4:
					holder.weatherIcon.setBackground(context.getResources()
							.getDrawable(R.drawable.weatherdrawable04));
					break;
				case 5:
					holder.weatherIcon.setBackground(context.getResources()
							.getDrawable(R.drawable.weatherdrawable05));
					break;
				case 6:
					holder.weatherIcon.setBackground(context.getResources()
							.getDrawable(R.drawable.weatherdrawable06));
					break;
				case 7:
					holder.weatherIcon.setBackground(context.getResources()
							.getDrawable(R.drawable.weatherdrawable07));
					break;
				case 8:
					holder.weatherIcon.setBackground(context.getResources()
							.getDrawable(R.drawable.weatherdrawable08));
					break;
				case 9:
					holder.weatherIcon.setBackground(context.getResources()
							.getDrawable(R.drawable.weatherdrawable09));
					break;
				}

			// New listeners are attached on every bind, replacing the previous row's, so taps act
			// on this row's uid and link.
			holder.arrowIcon.setOnClickListener(new MapOpenClickListener(
					this, usgs_uid));
			holder.cityText
					.setOnClickListener(new LinkClickListener(this, mobi_link));
		}
		return convertView;
	}

}
