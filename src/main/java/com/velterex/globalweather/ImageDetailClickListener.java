package com.velterex.globalweather;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows a centred popup describing the image at transDrawable.nextDrawableIndex in
 * MyFunc.PIXABAY_IMG_LIST_COPY.
 */
class ImageDetailClickListener implements View.OnClickListener {
    final TemperFragment fragment;

    ImageDetailClickListener(TemperFragment temperFragment) {
        fragment = temperFragment;
    }

    @Override
    public void onClick(View view) {
        // Does nothing without an image list or while a popup is already showing, so repeated taps
        // never stack popups.
        if (MyFunc.PIXABAY_IMG_LIST_COPY != null && (fragment.popupWindow == null || !fragment.popupWindow.isShowing())) {
            // The page URL is kept on the fragment for the link button. A null URL also selects
            // the reduced layout below.
            fragment.photoPageUrl = MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getPageURL();
            Log.e("detailPage", MyFragmentActivity.transDrawable.nextDrawableIndex + " " + fragment.photoPageUrl);
            View view1 = View.inflate(fragment.context, R.layout.image_popup_menu, null);
            LinearLayout linearlayout = (LinearLayout)view1.findViewById(R.id.ly_tag);
            LinearLayout linearlayout1 = (LinearLayout)view1.findViewById(R.id.ly_size);
            LinearLayout linearlayout2 = (LinearLayout)view1.findViewById(R.id.ly_info);
            TextView textview = (TextView)view1.findViewById(R.id.popup_menu_txt_id);
            TextView textview1 = (TextView)view1.findViewById(R.id.popup_menu_txt_user);
            TextView textview2 = (TextView)view1.findViewById(R.id.popup_menu_txt_type);
            TextView textview3 = (TextView)view1.findViewById(R.id.popup_menu_txt_tag);
            TextView textview4 = (TextView)view1.findViewById(R.id.popup_menu_txt_imgSize);
            TextView textview5 = (TextView)view1.findViewById(R.id.popup_menu_txt_fullImgSize);
            TextView textview6 = (TextView)view1.findViewById(R.id.popup_menu_txt_views);
            TextView textview7 = (TextView)view1.findViewById(R.id.popup_menu_txt_downloads);
            TextView textview8 = (TextView)view1.findViewById(R.id.popup_menu_txt_likes);
            ((Button)view1.findViewById(R.id.popup_menu_btn_link)).setOnClickListener(new DetailLinkClickListener(this));
            view1.requestFocus();
            // DetailKeyListener consumes every key while the popup has focus.
            view1.setOnKeyListener(new DetailKeyListener(this));
            // With no page URL, the tag, size and info rows are hidden and fixed placeholder text
            // is shown. The id field keeps its inflated text.
            if (fragment.photoPageUrl == null) {
                textview1.setText("Sample Studio");
                textview2.setText("photo");
                textview3.setText("landscape");
                linearlayout.setVisibility(View.GONE);
                linearlayout1.setVisibility(View.GONE);
                linearlayout2.setVisibility(View.GONE);
            } else {
                linearlayout.setVisibility(View.VISIBLE);
                linearlayout1.setVisibility(View.VISIBLE);
                linearlayout2.setVisibility(View.VISIBLE);
                textview.setText(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getId());
                textview1.setText(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getUser().trim());
                textview2.setText(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getType());
                textview3.setText(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getTags());
                // Sizes render as "widthxheight", e.g. 640 and 427 give "640x427".
                textview4.setText(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getWebformatWidth() + "x" + MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getWebformatHeight());
                textview5.setText(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getImageWidth() + "x" + MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getImageHeight());
                // String.valueOf yields a String, so setText never gets a bare int, which it
                // would read as a resource id.
                textview6.setText(String.valueOf(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getViews()));
                textview7.setText(String.valueOf(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getDownloads()));
                textview8.setText(String.valueOf(MyFunc.PIXABAY_IMG_LIST_COPY.get(MyFragmentActivity.transDrawable.nextDrawableIndex).getLikes()));
            }
            // Width is 300 dp. Focusable so the popup receives key events.
            fragment.popupWindow = new PopupWindow(view1, DisplayConvert.DP2PX(fragment.context, 300F), LayoutParams.WRAP_CONTENT, true);
            fragment.popupWindow.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.popup_menu_bg));
            fragment.popupWindow.setAnimationStyle(R.style.PopupAnimation);
            fragment.popupWindow.setOutsideTouchable(true);
            fragment.popupWindow.setFocusable(true);
            fragment.popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            fragment.popupWindow.update();
        }
    }
}
