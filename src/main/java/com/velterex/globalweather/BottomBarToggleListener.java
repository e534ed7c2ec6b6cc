/*
 * Click handler that flips the bottom bar between its button row and the ticker. All of its state
 * lives in static fields of MyFragmentActivity, so the choice carries over from page to page.
 */
package com.velterex.globalweather;

import android.view.View;

/**
 * The bottom bar's switch (btn_history): each tap moves btmI on, so that an odd btmI shows the
 * shown page's buttons and an even one collapses them and shows the page's ticker instead.
 */
class BottomBarToggleListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		MyFragmentActivity.btmI++;
		// Starting from btmI 0, the first tap makes it 1 and shows the buttons, and the second
		// makes it 2 and collapses them.
		MyFragmentActivity.isBtmRelaCollapse = MyFragmentActivity.btmI % 2 == 0;
		int buttons = MyFragmentActivity.isBtmRelaCollapse ? View.GONE : View.VISIBLE;
		// The trio toggled depends on the page shown now. The refresh button belongs to both pages
		// and is toggled on its own below.
		View[] pageButtons = MyFragmentActivity.isTemperFragment
				? new View[] { MyFragmentActivity.btnConti, MyFragmentActivity.btnLineChart, MyFragmentActivity.btn3hLineChart }
				: new View[] { MyFragmentActivity.btnAdd, MyFragmentActivity.btnMinus, MyFragmentActivity.btnGps };
		for (View button : pageButtons)
			button.setVisibility(buttons);
		MyFragmentActivity.btnRefresh.setVisibility(buttons);
		// Only the temperature page has a ticker, so on other pages collapsing just hides the
		// buttons.
		if (MyFragmentActivity.isTemperFragment)
			TemperFragment.btmScrollText.setVisibility(MyFragmentActivity.isBtmRelaCollapse ? View.VISIBLE : View.GONE);
	}
}
