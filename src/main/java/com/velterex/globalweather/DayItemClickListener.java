/*
 * Handles a tap on a row of the day-choice popup by showing that day's forecast in the fragment
 * and then closing the popup.
 */
package com.velterex.globalweather;

import android.view.View;
import android.widget.AdapterView;

class DayItemClickListener implements AdapterView.OnItemClickListener {
    final DayListClickListener parent;

    DayItemClickListener(DayListClickListener listener) {
        parent = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // ArrayAdapter uses the row position as the item id, so l runs from 0 to 7 in the list
        // that DayListClickListener builds.
        parent.fragment.ShowDayWhichItem((int) l, false);
        parent.fragment.dismissPopup();
    }
}
