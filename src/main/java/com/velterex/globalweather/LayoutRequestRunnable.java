/*
 * Runnable that asks the view targeted by a ResizeViewAnimation to lay itself out again when run.
 */
package com.velterex.globalweather;

class LayoutRequestRunnable implements Runnable {
	public void run() {
		this.animation.target.requestLayout();
	}

	final ResizeViewAnimation animation;

	LayoutRequestRunnable(final ResizeViewAnimation animation) {
		
		this.animation = animation;
	}
}
