/*
 * Opens a share action with the fragment's share title and the MyFunc.marketIdURL_2 link when the
 * view is clicked.
 */
package com.velterex.globalweather;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final TemperFragment fragment;

    ShareClickListener(TemperFragment temperFragment) {
        fragment = temperFragment;
    }

    @Override
    public void onClick(View view) {
        MyFunc.shareTo(fragment.context, fragment.getString(R.string.share_mywea_title_temper), MyFunc.marketIdURL_2);
    }
}
