package com.velterex.globalweather;

import android.view.KeyEvent;
import android.view.View;

class DetailKeyListener implements View.OnKeyListener {
    final ImageDetailClickListener parent;

    DetailKeyListener(ImageDetailClickListener listener) {
        parent = listener;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
        // Back closes the popup. Returning true consumes every key, back or not.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            parent.fragment.dismissPopup();
        }
        return true;
    }
}
