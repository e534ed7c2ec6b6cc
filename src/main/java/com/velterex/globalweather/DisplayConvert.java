/*
 * Helper for layout sizes, with one static method.
 */
package com.velterex.globalweather;

import android.content.Context;

public class DisplayConvert {

	/** Density-independent pixels to pixels of this display, rounded. */
	public static int DP2PX(Context context, float dp) {
		// Adding 0.5 before the int cast rounds half up. For example, 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
