/*
 * Shows a popup with details of the background image currently on screen. On a click, it reads the
 * entry in MyFunc.PIXABAY_IMG_LIST_COPY at MyFragmentActivity.transDrawable.nextDrawableIndex and
 * stores that entry's page URL in fragment.photoPageUrl. It then fills the popup's text fields and
 * opens the popup centered as fragment.popupWindow. The popup's link button hands off to
 * DetailLinkClickListener, which reads photoPageUrl, and its key events go to DetailKeyListener.
 * Both close the popup through the fragment's dismissPopup.
 */
package com.velterex.globalweather;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

class ImageDetailClickListener implements View.OnClickListener {
    final TemperFragment fragment;

    ImageDetailClickListener(TemperFragment temperFragment) {
        fragment = temperFragment;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens until the image list exists. A click while a popup is already showing
        // opens no second one. popupWindow is null before the first popup is opened.
        if (MyFunc.PIXABAY_IMG_LIST_COPY != null && (fragment.popupWindow == null || !fragment.popupWindow.isShowing())) {
            // The URL is read again on each open, so the link button always points at the image
            // shown at the time of the click.
            fragment.photoPageUrl = MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getPageURL();
            // Logs the index and the URL at error level under the tag "detailPage".
            Log.e("detailPage", MyFragmentActivity.transDrawable.nextDrawableIndex + " " + fragment.photoPageUrl);
            View popupView = View.inflate(fragment.context, R.layout.image_popup_menu, null);
            LinearLayout tagRow = (LinearLayout)popupView.findViewById(R.id.ly_tag);
            LinearLayout sizeRow = (LinearLayout)popupView.findViewById(R.id.ly_size);
            LinearLayout infoRow = (LinearLayout)popupView.findViewById(R.id.ly_info);
            TextView idText = (TextView)popupView.findViewById(R.id.popup_menu_txt_id);
            TextView userText = (TextView)popupView.findViewById(R.id.popup_menu_txt_user);
            TextView typeText = (TextView)popupView.findViewById(R.id.popup_menu_txt_type);
            TextView tagText = (TextView)popupView.findViewById(R.id.popup_menu_txt_tag);
            TextView imageSizeText = (TextView)popupView.findViewById(R.id.popup_menu_txt_imgSize);
            TextView fullImageSizeText = (TextView)popupView.findViewById(R.id.popup_menu_txt_fullImgSize);
            TextView viewsText = (TextView)popupView.findViewById(R.id.popup_menu_txt_views);
            TextView downloadsText = (TextView)popupView.findViewById(R.id.popup_menu_txt_downloads);
            TextView likesText = (TextView)popupView.findViewById(R.id.popup_menu_txt_likes);
            ((Button)popupView.findViewById(R.id.popup_menu_btn_link)).setOnClickListener(new DetailLinkClickListener(this));
            // The root view needs focus for DetailKeyListener to get the back key.
            popupView.requestFocus();
            popupView.setOnKeyListener(new DetailKeyListener(this));
            // A null page URL gets fixed placeholder user, type and tag texts, the tag, size and
            // info rows are hidden, and idText keeps whatever the layout gives it. The link button
            // then falls back to MyFunc.OfficialURL.
            if (fragment.photoPageUrl == null) {
                userText.setText("Sample Studio");
                typeText.setText("photo");
                tagText.setText("landscape");
                tagRow.setVisibility(View.GONE);
                sizeRow.setVisibility(View.GONE);
                infoRow.setVisibility(View.GONE);
            } else {
                // The rows are made visible again explicitly, so this branch does not depend on
                // how the layout sets their visibility.
                tagRow.setVisibility(View.VISIBLE);
                sizeRow.setVisibility(View.VISIBLE);
                infoRow.setVisibility(View.VISIBLE);
                idText.setText(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getId());
                userText.setText(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getUser().trim());
                typeText.setText(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getType());
                tagText.setText(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getTags());
                // Both size fields use the form width "x" height, for example 640 and 427 give
                // "640x427". The first field holds the web-format size and the second the full
                // image size.
                imageSizeText.setText(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getWebformatWidth() + "x" + MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getWebformatHeight());
                fullImageSizeText.setText(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getImageWidth() + "x" + MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getImageHeight());
                // String.valueOf yields a String, so setText never gets a bare int, which it
                // would read as a resource id.
                viewsText.setText(String.valueOf(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getViews()));
                downloadsText.setText(String.valueOf(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getDownloads()));
                likesText.setText(String.valueOf(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getLikes()));
            }
            // Width is 300 dp. Focusable so the popup receives key events.
            fragment.popupWindow = new PopupWindow(popupView, DisplayConvert.DP2PX(fragment.context, 300F), LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set so that setOutsideTouchable can close the popup when
            // the user taps outside it.
            fragment.popupWindow.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.popup_menu_bg));
            fragment.popupWindow.setAnimationStyle(R.style.PopupAnimation);
            fragment.popupWindow.setOutsideTouchable(true);
            fragment.popupWindow.setFocusable(true);
            // The popup is centered in the window of the clicked view, with no offset.
            fragment.popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            fragment.popupWindow.update();
        }
    }
}
