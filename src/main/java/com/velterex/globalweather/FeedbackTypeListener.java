/*
 * Records the feedback type: on each radio change it finds the checked button inside the container
 * view and stores that button's position among the group's children in the activity's spareInt,
 * which FeedbackSubmitListener sends.
 */
package com.velterex.globalweather;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class FeedbackTypeListener implements RadioGroup.OnCheckedChangeListener {
	final MyFragmentActivity activity;
	private final View container;

	FeedbackTypeListener(MyFragmentActivity myFragmentActivity, View container) {
		activity = myFragmentActivity;
		this.container = container;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup option, int id) {
		RadioButton checked = (RadioButton) container.findViewById(id);
		activity.spareInt = option.indexOfChild(checked);
	}
}
