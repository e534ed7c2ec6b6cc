/*
 * Click handler for the line-chart button, the mirror of the 3-hour handler. It cancels the
 * owner's page loader, moves showMode to or away from its first mode, sets the button backgrounds
 * and rebuilds the shown page for that mode.
 */
package com.velterex.globalweather;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class TemperFragment$btnLineChartOnClickListener implements View.OnClickListener {
	final TemperFragment owner;

	public TemperFragment$btnLineChartOnClickListener(TemperFragment temperFragment) {
		owner=temperFragment;
	}
	@Override
	public void onClick(View v) {
		// isLineChartMode is true only while this handler runs; each branch clears it after the
		// new page has been built.
		owner.isLineChartMode = true;
		if (owner.refreshThread != null && (!owner.refreshThread.isInterrupted())) {
			owner.refreshThread.interrupt();
			owner.refreshThread.quiet = true;
			owner.refreshThread = null;
		}

		Animation myAnimation_Alpha = AnimationUtils.loadAnimation(owner.context,
				R.anim.time_btn_in);
		MyFragmentActivity.btnLineChart.setAnimation(myAnimation_Alpha);
		MyFragmentActivity.mainViewGroup.invalidate();

		// The slot is read before the flipper is cleared, so the rebuilt page returns to the same
		// position.
		int idx = owner.viewFlipper.getDisplayedChild();
		owner.viewFlipper.removeViewsInLayout(0, owner.viewFlipper.getChildCount());

		owner.viewFlipper.setInAnimation(owner.context, R.anim.push_down_in);
		owner.viewFlipper.setOutAnimation(owner.context, R.anim.push_down_out);

		LinearLayout lin = (LinearLayout) MyFragmentActivity.mainViewGroup
				.findViewById(R.id.flip_layout);

		// Default or second goes to first, and first returns to default. Switching from second
		// also turns the 3-hour button off.
		if (owner.showMode.getMode() == owner.showMode.modeDefault) {
			owner.showMode.setMode(owner.showMode.modeFirst);
			MyFragmentActivity.btnLineChart
					.setBackgroundResource(R.drawable.time_btn_layoutcolor_on);

			owner.viewFlipper.addView(owner.createPageView(owner.currentPage), idx);
			owner.viewFlipper.setDisplayedChild(idx);
			lin.setBackgroundDrawable(MyFragmentActivity.bgResource_2);
			owner.isLineChartMode = false;
			
			// Leaving default mode ends browser mode and takes down its photo overlay.
			MyFunc.isBrowserMode = false;
			owner.removeBrowsePhotoView();
		} else if (owner.showMode.getMode() == owner.showMode.modeSecond) {
			owner.showMode.setMode(owner.showMode.modeFirst);
			MyFragmentActivity.btnLineChart
					.setBackgroundResource(R.drawable.time_btn_layoutcolor_on);
			MyFragmentActivity.btn3hLineChart
					.setBackgroundResource(R.drawable.time_btn_modeoff);

			owner.viewFlipper.addView(owner.createPageView(owner.currentPage), idx);
			owner.viewFlipper.setDisplayedChild(idx);
			lin.setBackgroundDrawable(MyFragmentActivity.bgResource_2);
			owner.isLineChartMode = false;
		} else if (owner.showMode.getMode() == owner.showMode.modeFirst) {
			owner.showMode.setMode(owner.showMode.modeDefault);
			MyFragmentActivity.btnLineChart
					.setBackgroundResource(R.drawable.time_btn_modeon);
			owner.viewFlipper.addView(owner.createPageView(owner.currentPage), idx);
			owner.viewFlipper.setDisplayedChild(idx);
			lin.setBackgroundDrawable(MyFragmentActivity.transDrawable);
			owner.isLineChartMode = false;
		}
	}
}
