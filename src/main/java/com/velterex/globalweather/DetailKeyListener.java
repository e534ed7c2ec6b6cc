package com.velterex.globalweather;

import android.view.KeyEvent;
import android.view.View;

class DetailKeyListener implements View.OnKeyListener {
    final ImageDetailClickListener parent;

    DetailKeyListener(ImageDetailClickListener listener) {
        parent = listener;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyevent) {
        // Key code 4 is KEYCODE_BACK and closes the popup. Returning true consumes every key, back
        // or not.
        if (i == 4) {
            parent.fragment.dismissPopup();
        }
        return true;
    }
}
