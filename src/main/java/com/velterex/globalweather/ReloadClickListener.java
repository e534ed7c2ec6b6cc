/*
 * Reloads the fragment's image through reloadImg whenever the view it is attached to is clicked.
 */
package com.velterex.globalweather;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final TemperFragment fragment;

    ReloadClickListener(TemperFragment temperFragment) {
        fragment = temperFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reloadImg();
    }
}
