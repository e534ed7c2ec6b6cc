/*
 * A Robolectric shadow for ZoomButtonsController that keeps nothing but a visibility flag. The
 * enable setters do nothing, setVisible and isVisible share the visible field, and onTouch handles
 * no touch. It applies only where a test configuration lists it among its shadows.
 */
package com.velterex.globalweather;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * Robolectric's ZoomButtonsController skips the constructor, so the zoom buttons the map's zoom
 * controls use don't exist; these calls leave them alone.
 */
@Implements(ZoomButtonsController.class)
public class NoOpZoomButtonsController extends ShadowZoomButtonsController {
	private boolean visible;

	@Implementation
	protected void setZoomInEnabled(boolean enabled) {
	}

	@Implementation
	protected void setZoomOutEnabled(boolean enabled) {
	}

	@Implementation
	protected void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Implementation
	protected boolean isVisible() {
		return visible;
	}

	@Implementation
	protected boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch unhandled, so the map view's own gesture handling
		// still receives it.
		return false;
	}
}
