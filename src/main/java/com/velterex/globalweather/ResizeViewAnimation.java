/*
 * Animates a view's layout height from startHeight to endHeight over 600 ms and keeps the final
 * height afterwards. The width arguments are accepted but not used.
 */
package com.velterex.globalweather;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeViewAnimation extends Animation {
	View target;
	private float endHeight;
	private float startHeight;
	public float nowHeight;
	
	public ResizeViewAnimation(View target, float startWidth, float startHeight,
	        float endWidth, float endHeight) { 
	    this.endHeight = endHeight;
	    this.startHeight = startHeight;
	    this.target = target;
	    setDuration(600);
	    setFillAfter(true);
	}

	Runnable heightUpdater = new Runnable() {    
	    @Override
	    public void run() {
	    }
	};

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {


		
		// Linear in interpolatedTime. For example, 100 to 300 at time 0.25 gives 100 + 200 * 0.25
		// = 150, which is truncated to int below.
		nowHeight = startHeight + ( (endHeight - startHeight) * interpolatedTime);
		target.getLayoutParams().height = (int) nowHeight;
		// Changing LayoutParams alone does not redraw the view, so a new layout pass is requested
		// on every frame.
		target.requestLayout();
		
	}

	@Override
	public void cancel() {
		super.cancel();
	}
	
}
