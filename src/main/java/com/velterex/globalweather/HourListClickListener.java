/*
 * Opens a centered popup that lists seven hour choices for the fragment's forecast. The popup is
 * kept in fragment.popupWindow so that the listeners it installs can close it through
 * dismissPopup. A tap on a row goes to HourItemClickListener, and key presses go to
 * HourListKeyListener.
 */
package com.velterex.globalweather;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

class HourListClickListener implements View.OnClickListener {
    final TemperFragment fragment;

    HourListClickListener(TemperFragment temperFragment) {
        fragment = temperFragment;
    }

    @Override
    public void onClick(View view) {
        // The popup needs string and drawable resources from an attached fragment, so a click
        // while the fragment is detached does nothing.
        if (fragment.isAdded()) {
            View popupView = fragment.layoutInflater.inflate(R.layout.temper_other_forecast_list, null);
            ListView listview = (ListView) popupView.findViewById(R.id.myforecast_list_weather_other);
            ArrayAdapter arrayadapter = new ArrayAdapter(fragment.context, android.R.layout.simple_list_item_1);
            // The order of these seven entries sets the positions 0 to 6 that
            // HourItemClickListener passes on as the hour index.
            arrayadapter.add(fragment.getString(R.string.ht_hr_6));
            arrayadapter.add(fragment.getString(R.string.ht_hr_9));
            arrayadapter.add(fragment.getString(R.string.ht_hr_12));
            arrayadapter.add(fragment.getString(R.string.ht_hr_15));
            arrayadapter.add(fragment.getString(R.string.ht_hr_18));
            arrayadapter.add(fragment.getString(R.string.ht_hr_21));
            arrayadapter.add(fragment.getString(R.string.ht_hr_24));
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
            listview.setOnItemClickListener(new HourItemClickListener(this));
            // The list needs focus for its key listener to receive the back key.
            listview.requestFocus();
            listview.setOnKeyListener(new HourListKeyListener(this));
        }
    }
}
