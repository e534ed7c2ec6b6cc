/*
 * Handles the minus button. Unless initCheck reports there is nothing to act on, it puts the tween
 * animation on the button and asks in a confirm dialog whether to delete all cities. The confirm
 * and cancel choices are handled by two separate listener classes.
 */
package com.velterex.globalweather;

import android.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ContinentFragment$minusOnClickListener implements android.view.View.OnClickListener 
{
	final ContinentFragment fragment;
	
	public ContinentFragment$minusOnClickListener(ContinentFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		// When initCheck returns true it has already shown any warning toast, so the click simply
		// ends.
		if(fragment.initCheck())
		{
			return;
		}
		final Animation animation = AnimationUtils.loadAnimation(fragment.context, R.anim.tween);
		MyFragmentActivity.btnMinus.setAnimation(animation);
		// Redraws the main view group so the animation just set on the button is drawn.
		MyFragmentActivity.mainViewGroup.invalidate();
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
		builder.setTitle(fragment.getString(R.string.title_activity_continent_refined_delete_warning));
		builder.setPositiveButton(fragment.getString(R.string.title_activity_continent_refined_delete_asure), new DeleteAllCitiesConfirmListener(this));
		builder.setNegativeButton(fragment.getString(R.string.title_activity_continent_refined_delete_cancel), new CancelDeleteAllCitiesListener(this)).show();
	}
}
