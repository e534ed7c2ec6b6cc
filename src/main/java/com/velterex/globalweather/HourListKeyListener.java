package com.velterex.globalweather;

import android.view.KeyEvent;
import android.view.View;

class HourListKeyListener implements View.OnKeyListener {
    final HourListClickListener parent;

    HourListKeyListener(HourListClickListener listener) {
        parent = listener;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyevent) {
        // Key code 4 is KEYCODE_BACK and closes the popup. Returning true consumes every key.
        if (i == 4) {
            parent.fragment.dismissPopup();
        }
        return true;
    }
}
