package com.velterex.globalweather;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;

/**
 * Background made of several pictures, one shown at a time. startTransition cross-fades from the
 * given layer to the next one, startPrevTransition to the previous one, both wrapping around.
 */
public class TransitionDrawable extends LayerDrawable {

	/**
	 * Fade length in milliseconds.
	 */
	private static final int DURATION = 1000;

	/** The layer shown now, or faded in by the running transition. */
	public int nextDrawableIndex = 0;
	/**
	 * Layer that fades out, drawn under the target until the fade completes.
	 */
	private int fromIndex = 0;
	/**
	 * Uptime when the fade started, or -1 when no fade runs and the target is drawn fully.
	 */
	private long startTime = -1;

	public TransitionDrawable(Drawable[] layers) {
		super(layers);
	}

	/** Fades from layer index to the next; returns the index of that layer. */
	public int startTransition(int index) {
		// The index wraps: with 3 layers, index 2 gives 0.
		return fadeTo(index, (index + 1) % getNumberOfLayers());
	}

	/** Fades from layer index to the previous; returns the index of that layer. */
	public int startPrevTransition(int index) {
		// Adding the layer count keeps the sum non-negative: index 0 of 3 gives (0 + 3 - 1) % 3 =
		// 2.
		return fadeTo(index, (index + getNumberOfLayers() - 1) % getNumberOfLayers());
	}

	/** Shows the first layer, with no fade running. */
	public void resetTransition() {
		fromIndex = nextDrawableIndex = 0;
		startTime = -1;
		invalidateSelf();
	}

	private int fadeTo(int from, int to) {
		fromIndex = from;
		nextDrawableIndex = to;
		startTime = SystemClock.uptimeMillis();
		invalidateSelf();
		return to;
	}

	@Override
	public void draw(Canvas canvas) {
		// Elapsed share of the fade, capped at 1. For example, 500 ms in gives 0.5.
		float done = startTime < 0 ? 1f : Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION);
		if (done < 1f)
			getDrawable(fromIndex).draw(canvas);
		Drawable shown = getDrawable(nextDrawableIndex);
		// At 0.5 the alpha is 127. It is set back to 255 afterwards so later draws of the layer
		// are not left faded.
		shown.setAlpha((int) (255 * done));
		shown.draw(canvas);
		shown.setAlpha(255);
		// The drawable keeps invalidating itself to animate. Once complete, the start time is
		// cleared so later draws skip the old layer.
		if (done < 1f)
			invalidateSelf();
		else
			startTime = -1;
	}
}
