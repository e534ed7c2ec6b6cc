/*
 * Opens the photo page chosen in the detail popup by sending a VIEW intent for its URL, then
 * closes that popup through the fragment.
 */
package com.velterex.globalweather;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DetailLinkClickListener implements View.OnClickListener {
    final ImageDetailClickListener parent;

    DetailLinkClickListener(ImageDetailClickListener listener) {
        parent = listener;
    }

    @Override
    public void onClick(View view) {
        // The MyFunc.OfficialURL fallback is stored back into photoPageUrl, so later clicks reuse
        // it.
        if (parent.fragment.photoPageUrl == null) {
            parent.fragment.photoPageUrl = MyFunc.OfficialURL;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(parent.fragment.photoPageUrl));
        Intent.createChooser(intent, "Warning");
        // The plain VIEW intent is started here. The chooser built on the line above is not used.
        parent.fragment.startActivity(intent);
        // The popup closes only after startActivity returns without throwing.
        parent.fragment.dismissPopup();
    }
}
