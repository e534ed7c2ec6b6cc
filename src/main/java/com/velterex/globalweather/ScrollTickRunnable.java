/*
 * Runnable that redraws a ScrollingTextView and then calls its resumeScroll.
 */
package com.velterex.globalweather;

class ScrollTickRunnable implements Runnable {
	public void run() {
		this.view.invalidate();
		this.view.resumeScroll();
	}

	final ScrollingTextView view;
	
	ScrollTickRunnable(final ScrollingTextView view) {
		
		this.view = view;
	}
}
