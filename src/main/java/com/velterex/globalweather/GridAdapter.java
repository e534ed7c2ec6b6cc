/*
 * Binds the grid cells of a continent page from a list of maps, such as the ones
 * ContinentRefreshHandler builds. Each cell is inflated once with a GridViewHolder whose views are
 * found by pairing from[i] with to[i], and is then reused through its tag. Binding always reads
 * the fixed grid keys, whatever from holds. A key left out of from leaves its holder field null
 * and is skipped.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Cells of the continent grid. Like a SimpleAdapter, the value of from[i] goes to the view to[i];
 * the weather icon code ("gridImg", e.g. "10d") is shown as its image.
 */
public class GridAdapter extends BaseAdapter {

	/**
	 * Held as given, so changes the caller makes to this list are what getCount and getView read.
	 */
	private final List<? extends Map<String, ?>> data;
	private final int resource;
	private final String[] from;
	private final int[] to;
	private final LayoutInflater inflater;
	private final Context context;

	public GridAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		this.context = context;
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
			holder = new GridViewHolder(this);
			// to must have at least as many entries as from, since to[i] is read for each from[i].
			for (int i = 0; i < from.length; i++)
				hold(holder, from[i], convertView.findViewById(to[i]));
			// The tag lets a recycled cell skip the view lookups on later binds.
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		Map<String, ?> item = data.get(position);
		setText(holder.pressureView, item.get("gridIdx"));
		setText(holder.cityView, item.get("gridCity"));
		setText(holder.countryView, item.get("gridCountry"));
		setText(holder.tempView, item.get("gridTemp"));
		setText(holder.descView, item.get("gridWeaValue"));
		setText(holder.humidityView, item.get("gridHumi"));
		setText(holder.windView, item.get("gridWind"));
		setText(holder.updateView, item.get("gridTime"));
		setText(holder.extraView, item.get("gridTimeZone"));
		setText(holder.dateView, item.get("gridFullTime"));
		// The icon is drawn only when the cell has an ImageView for gridImg and the map has a
		// code.
		if (holder.iconView != null && item.get("gridImg") != null)
			MyFunc.setWeaImgRes(context, holder.iconView, item.get("gridImg").toString());
		return convertView;
	}

	/** Keeps the cell's view for one key; the hidden city id takes the holder's spare slot. */
	private static void hold(GridViewHolder holder, String key, View view) {
		// Keys must match exactly. The view for gridImg must be an ImageView and the others
		// TextViews, or the cast throws.
		if (key.equals("gridIdx")) holder.pressureView = (TextView) view;
		else if (key.equals("gridCity")) holder.cityView = (TextView) view;
		else if (key.equals("gridCountry")) holder.countryView = (TextView) view;
		else if (key.equals("gridTemp")) holder.tempView = (TextView) view;
		else if (key.equals("gridWeaValue")) holder.descView = (TextView) view;
		else if (key.equals("gridHumi")) holder.humidityView = (TextView) view;
		else if (key.equals("gridWind")) holder.windView = (TextView) view;
		else if (key.equals("gridImg")) holder.iconView = (ImageView) view;
		else if (key.equals("gridTime")) holder.updateView = (TextView) view;
		else if (key.equals("gridTimeZone")) holder.extraView = (TextView) view;
		else if (key.equals("gridFullTime")) holder.dateView = (TextView) view;
	}

	/**
	 * A missing view is skipped, and a null value shows as an empty string rather than "null".
	 */
	private static void setText(TextView view, Object value) {
		if (view != null)
			view.setText(value == null ? "" : value.toString());
	}
}
