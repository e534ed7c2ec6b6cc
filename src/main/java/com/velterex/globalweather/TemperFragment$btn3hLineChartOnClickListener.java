/*
 * Click handler for the 3-hour chart button. It cancels the owner's page loader, moves the owner's
 * showMode to or away from its second mode, updates both chart buttons' backgrounds and rebuilds
 * the shown page in the flipper for the new mode. All state is shared through the owner's fields
 * and MyFragmentActivity's static views.
 */
package com.velterex.globalweather;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class TemperFragment$btn3hLineChartOnClickListener implements View.OnClickListener {
	final TemperFragment owner;
	public TemperFragment$btn3hLineChartOnClickListener(TemperFragment temperFragment) {
		owner=temperFragment;
	}
	@Override
	public void onClick(View v) {
		// Cancel the loader of the page about to be discarded; nulling it leaves only the loader
		// that createPageView starts below.
		if (owner.refreshThread != null && (!owner.refreshThread.isInterrupted())) {
			owner.refreshThread.interrupt();
			owner.refreshThread.quiet = true;
			owner.refreshThread = null;
		}

		Animation myAnimation_Alpha = AnimationUtils.loadAnimation(owner.context,
				R.anim.time_btn_in);
		MyFragmentActivity.btn3hLineChart.setAnimation(myAnimation_Alpha);
		MyFragmentActivity.mainViewGroup.invalidate();

		// The shown slot is read before every child is removed, and the rebuilt page is put back
		// at that index.
		int idx = owner.viewFlipper.getDisplayedChild();
		owner.viewFlipper.removeViewsInLayout(0, owner.viewFlipper.getChildCount());

		owner.viewFlipper.setInAnimation(owner.context, R.anim.push_down_in);
		owner.viewFlipper.setOutAnimation(owner.context, R.anim.push_down_out);

		LinearLayout lin = (LinearLayout) MyFragmentActivity.mainViewGroup
				.findViewById(R.id.flip_layout);

		// Mode cycle: default or first goes to second, and second returns to default. For example,
		// pressing twice from default ends back at default with the transparent background.
		if (owner.showMode.getMode() == owner.showMode.modeDefault) {
			owner.showMode.setMode(owner.showMode.modeSecond);
			MyFragmentActivity.btn3hLineChart
					.setBackgroundResource(R.drawable.time_btn_layoutcolor_on);

			owner.viewFlipper.addView(owner.createPageView(owner.currentPage), idx);
			owner.viewFlipper.setDisplayedChild(idx);
			lin.setBackgroundDrawable(MyFragmentActivity.bgResource_2);
			
			MyFunc.isBrowserMode = false;
			owner.removeBrowsePhotoView();
		} else if (owner.showMode.getMode() == owner.showMode.modeFirst) {
			owner.showMode.setMode(owner.showMode.modeSecond);
			MyFragmentActivity.btnLineChart
					.setBackgroundResource(R.drawable.time_btn_modeon);
			MyFragmentActivity.btn3hLineChart
					.setBackgroundResource(R.drawable.time_btn_layoutcolor_on);

			owner.viewFlipper.addView(owner.createPageView(owner.currentPage), idx);
			owner.viewFlipper.setDisplayedChild(idx);
			lin.setBackgroundDrawable(MyFragmentActivity.bgResource_2);
		} else if (owner.showMode.getMode() == owner.showMode.modeSecond) {
			owner.showMode.setMode(owner.showMode.modeDefault);
			MyFragmentActivity.btn3hLineChart
					.setBackgroundResource(R.drawable.time_btn_modeoff);

			owner.viewFlipper.addView(owner.createPageView(owner.currentPage), idx);
			owner.viewFlipper.setDisplayedChild(idx);
			lin.setBackgroundDrawable(MyFragmentActivity.transDrawable);
		}
	}
}
