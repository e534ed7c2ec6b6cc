package com.velterex.globalweather;

import android.view.View;

/**
 * Supplies MyViewFlipper's pages and shows or hides the page arrows while the user touches it.
 */
public interface MyViewFlipper$OnViewFlipperListener {
	View getNextView();
	View getPreviousView();
	void showImageButtonView();
	void hideImageButtonView();
}
