/*
 * Handles a tap on a row of the hour-choice popup by showing that hour's forecast in the fragment
 * and then closing the popup.
 */
package com.velterex.globalweather;

import android.view.View;
import android.widget.AdapterView;

class HourItemClickListener implements AdapterView.OnItemClickListener {
    final HourListClickListener parent;

    HourItemClickListener(HourListClickListener listener) {
        parent = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // ArrayAdapter uses the row position as the item id, so l runs from 0 to 6 in the list
        // that HourListClickListener builds.
        parent.fragment.ShowHourWhichItem((int) l, false);
        parent.fragment.dismissPopup();
    }
}
