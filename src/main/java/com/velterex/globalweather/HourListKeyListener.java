/*
 * Listens for key presses on the hour-choice list and closes the popup through the fragment that
 * owns it.
 */
package com.velterex.globalweather;

import android.view.KeyEvent;
import android.view.View;

class HourListKeyListener implements View.OnKeyListener {
    final HourListClickListener parent;

    HourListKeyListener(HourListClickListener listener) {
        parent = listener;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
        // Back closes the popup. Returning true consumes every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            parent.fragment.dismissPopup();
        }
        return true;
    }
}
