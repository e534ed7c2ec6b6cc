/*
 * Replaces the spinner's own dropdown. performClick copies the spinner adapter's items as strings
 * into a CustomArrayAdapter, shows them in a ListView inside a focusable PopupWindow as wide as
 * the spinner, and keeps the popup in dropdownPopup. Each row's click goes to a
 * SpinnerItemClickListener, which gets the adapter, the row's holder and the position.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * The magnitude filter: a spinner whose choices drop down in a popup list. Choice i keeps the
 * earthquakes of magnitude i and more.
 */
public class USGSCustomerSpinner extends Spinner {

	/**
	 * Ten labels; index i is the minimum magnitude i.
	 */
	static String[] magnitude = { "M 0+", "M 1+", "M 2+", "M 3+", "M 4+", "M 5+", "M 6+", "M 7+", "M 8+", "M 9+" };

	PopupWindow dropdownPopup;

	public USGSCustomerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean performClick() {
		// A new adapter and popup are built on every click, so the rows always match the spinner
		// adapter's current items.
		CustomArrayAdapter adapter = new CustomArrayAdapter(getContext(), this);
		for (int i = 0; i < getAdapter().getCount(); i++)
			adapter.add(String.valueOf(getAdapter().getItem(i)));
		ListView list = new ListView(getContext());
		list.setAdapter(adapter);
		// The last argument makes the popup focusable.
		dropdownPopup = new PopupWindow(list, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The popup gets a background drawable along with outside touches enabled, which
		// PopupWindow uses to close itself on a touch outside.
		dropdownPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bar_background)));
		dropdownPopup.setOutsideTouchable(true);
		dropdownPopup.showAsDropDown(this);
		// Returning true without calling super keeps the platform's own dropdown from opening.
		return true;
	}

	/** Rows of the dropdown; a tap selects the row in the spinner. */
	static class CustomArrayAdapter extends ArrayAdapter<String> {
		final USGSCustomerSpinner spinner;

		CustomArrayAdapter(Context context, USGSCustomerSpinner spinner) {
			super(context, R.layout.spinner_dropdown_item);
			this.spinner = spinner;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SpinnerItemHolder holder;
			// Rows are recycled: a new view gets a SpinnerItemHolder stored in its tag, and a
			// reused view gives its holder back.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_dropdown_item, parent, false);
				holder = new SpinnerItemHolder(this);
				holder.layout = (LinearLayout) convertView;
				holder.text = (TextView) convertView.findViewById(R.id.spinner_item_text);
				convertView.setTag(holder);
			} else {
				holder = (SpinnerItemHolder) convertView.getTag();
			}
			holder.text.setText(getItem(position));
			// The listener is set again on every call, because a recycled view may now show a
			// different position.
			convertView.setOnClickListener(new SpinnerItemClickListener(this, holder, position));
			return convertView;
		}
	}
}
