/*
 * Animates the alpha of the two arrow views held in static TemperFragment fields. Message 1 fades
 * them in and message 0 fades them out. Each step re-posts itself through the fragment's uiHandler
 * until the alpha reaches its limit or the pause state changes.
 */
package com.velterex.globalweather;

import android.os.Handler;
import android.os.Message;

class FadeHandler extends Handler {
	public void handleMessage(Message msg) {
		// Fade-in adds 50 per step and is clamped at 255, so starting from 0 it takes six steps:
		// 50, 100, 150, 200, 250, 255.
		if (msg.what == 1 && TemperFragment.arrowAlpha < 255) {
			TemperFragment.arrowAlpha += 50;
			if (TemperFragment.arrowAlpha > 255)
				TemperFragment.arrowAlpha = 255;
			TemperFragment.leftArrowView.setAlpha(TemperFragment.arrowAlpha);
			TemperFragment.leftArrowView.invalidate();
			TemperFragment.rightArrowView.setAlpha(TemperFragment.arrowAlpha);
			TemperFragment.rightArrowView.invalidate();
			if (!this.fragment.isPaused && TemperFragment.arrowAlpha < 255) {
				this.fragment.uiHandler.sendEmptyMessageDelayed(1, 100);// Fade-in
			}
		} else if (msg.what == 0 && TemperFragment.arrowAlpha > 0) {
			// Fade-out subtracts 10 every 600 ms, is clamped at 0, and continues only while the
			// fragment stays paused.
			TemperFragment.arrowAlpha -= 10;
			if (TemperFragment.arrowAlpha < 0)
				TemperFragment.arrowAlpha = 0;
			TemperFragment.leftArrowView.setAlpha(TemperFragment.arrowAlpha);
			TemperFragment.leftArrowView.invalidate();
			TemperFragment.rightArrowView.setAlpha(TemperFragment.arrowAlpha);
			TemperFragment.rightArrowView.invalidate();
			if (this.fragment.isPaused && TemperFragment.arrowAlpha > 0) {
				this.fragment.uiHandler.sendEmptyMessageDelayed(0, 600);// Fade-out
			}
		}
	}

	final TemperFragment fragment;
	
	FadeHandler(final TemperFragment fragment) {
		
		this.fragment = fragment;
	}
}
