/*
 * Binds the app maps built by ObserveActivity to rows of the list_observer layout. The constructor
 * copies the key and view-id arrays. getView reads keys[0..2] as package name, icon resource id
 * and title, then fills the icon view at viewIds[0] and the title view at viewIds[1]. Recycled
 * rows are reused through a holder stored in each row's tag. getAppIcon loads the icon from the
 * owning package's resources and falls back to the system default icon.
 */
package com.velterex.globalweather;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

public class ObserveListAdapter extends BaseAdapter {
	private ArrayList<Map<String, Object>> items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Shared across calls and overwritten by each getView, so it only describes the row currently
	 * being bound.
	 */
	private ObserveListHolder holder;
	private String[] keys;
	private int[] viewIds;

	/**
	 * resource is unused, because getView always inflates list_observer. from and to must hold at
	 * least three keys and two ids, in the order getView reads them.
	 */
	public ObserveListAdapter(Context context, ArrayList<Map<String, Object>> items,
			int resource, String[] from, int[] to) {
		

		this.items = items;
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		this.keys = new String[from.length];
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
		// Row ids are positions, so they change whenever the list is rebuilt.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			// A recycled row already carries the holder that was set when it was first inflated.
			holder = (ObserveListHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.list_observer, null);
			holder = new ObserveListHolder(this);
			holder.icon = (ImageView) convertView.findViewById(viewIds[0]);
			holder.title = (TextView) convertView.findViewById(viewIds[1]);
			convertView.setTag(holder);
		}
		Map<String, Object> map = items.get(position);
		if (map != null) {
			String pkgName = (String) map.get(keys[0]);
			// Unboxes directly, so every map must hold an Integer under the icon key, or a
			// NullPointerException is thrown.
			int icon = (Integer) map.get(keys[1]);
			String title = (String) map.get(keys[2]);
			// If the package's resources cannot be found, the row keeps the icon and title its
			// recycled view last showed.
			try{
				Drawable d = getAppIcon(context, pkgName, icon);
				
				holder.icon.setBackgroundDrawable(d);
				holder.title.setText(title);
			}catch(Resources.NotFoundException e){
			}
		}
		return convertView;
	}

	public static Drawable getAppIcon(Context context, String packageName,
			int resId) {
		// The system default icon is the result for a zero id and for any failure below.
		Drawable drawable = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
		if(resId != 0){
			BitmapDrawable bitmapDrawable = null;
			try {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
						PackageManager.GET_META_DATA);
				// Icon ids belong to the other package, so they must be resolved against that
				// package's Resources, not this app's.
				Resources res = pm.getResourcesForApplication(appInfo);
				
				Bitmap tempBitmap = BitmapFactory.decodeResource(res, resId);
				
				bitmapDrawable = new BitmapDrawable(res, tempBitmap);
				
			} catch (Exception ex) {
				// Any failure, such as the package having been removed, leaves the default icon in
				// place.
				ex.printStackTrace();
				bitmapDrawable = null;
			}
			
			if (bitmapDrawable != null) {
				drawable = bitmapDrawable;
			}
		}

		return drawable;
	}

	

}
