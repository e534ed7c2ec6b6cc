/*
 * Opens a centered popup that lists eight day choices for the fragment's forecast. The popup is
 * stored in fragment.popupWindow so that the item and key listeners it installs can close it
 * through dismissPopup. A tap on a row goes to DayItemClickListener, and key presses go to
 * DayListKeyListener.
 */
package com.velterex.globalweather;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

class DayListClickListener implements View.OnClickListener {
    final TemperFragment fragment;

    DayListClickListener(TemperFragment temperFragment) {
        fragment = temperFragment;
    }

    @Override
    public void onClick(View view) {
        // getString and getResources need an attached fragment, so a click while the fragment is
        // detached does nothing.
        if (fragment.isAdded()) {
            View popupView = fragment.layoutInflater.inflate(R.layout.temper_other_forecast_list, null);
            ListView listview = (ListView) popupView.findViewById(R.id.myforecast_list_weather_other);
            ArrayAdapter arrayadapter = new ArrayAdapter(fragment.context, android.R.layout.simple_list_item_1);
            // The order of these eight entries sets the positions 0 to 7 that DayItemClickListener
            // passes on as the day index.
            arrayadapter.add(fragment.getString(R.string.ht_day_0));
            arrayadapter.add(fragment.getString(R.string.ht_day_1));
            arrayadapter.add(fragment.getString(R.string.ht_day_2));
            arrayadapter.add(fragment.getString(R.string.ht_day_3));
            arrayadapter.add(fragment.getString(R.string.ht_day_4));
            arrayadapter.add(fragment.getString(R.string.ht_day_5));
            arrayadapter.add(fragment.getString(R.string.ht_day_6));
            arrayadapter.add(fragment.getString(R.string.ht_day_7));
            // The last argument makes the popup focusable, so it takes key events away from the
            // screen behind it.
            fragment.popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            fragment.popupWindow.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.forecast_day_option_bg));
            fragment.popupWindow.setAnimationStyle(R.style.PopupAnimation);
            fragment.popupWindow.setOutsideTouchable(true);
            fragment.popupWindow.setFocusable(true);
            fragment.popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            fragment.popupWindow.update();
            listview.setAdapter(arrayadapter);
            listview.setOnItemClickListener(new DayItemClickListener(this));
            // The list needs focus for its key listener to receive the back key.
            listview.requestFocus();
            listview.setOnKeyListener(new DayListKeyListener(this));
        }
    }
}
