/*
 * Turns scrolling off on an ElasticScrollView while an animation on its content plays, and when it
 * ends fixes the content at the saved contentRect and turns scrolling back on.
 */
package com.velterex.globalweather;

import android.view.animation.Animation;

class ElasticScrollAnimationListener implements Animation.AnimationListener {

	final ElasticScrollView scrollView;
	
	ElasticScrollAnimationListener(ElasticScrollView scroll) {
		scrollView = scroll;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		scrollView.scrollEnabled = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
        scrollView.contentView.clearAnimation();
        // View animations do not move a view's real bounds, so this layout call sets the final
        // position; the rect is then emptied.
        scrollView.contentView.layout(
                scrollView.contentRect.left, scrollView.contentRect.top,
                scrollView.contentRect.right, scrollView.contentRect.bottom);
        scrollView.contentRect.setEmpty();
        scrollView.scrollEnabled=true;
	}
}
