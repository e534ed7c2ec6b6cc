/*
 * Extends ScrollView so that a sideways drag, while the view is scrolled to either horizontal end,
 * moves its single child with the finger. On release, the child is animated back toward where it
 * first sat. Every event first goes to a GestureDetector supplied through setGestureDetector, and
 * onTouchEvent combines this elastic drag, the normal scroll handling and the detector's answer.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ElasticScrollView extends ScrollView {
	
	View contentView;
	/**
	 * Holds the child's bounds from before the first elastic shift; an empty rect means no shift
	 * has happened yet.
	 */
	Rect contentRect = new Rect();
	private float downX;
	TemperFragment fragment = null;
	boolean scrollEnabled = true;

	GestureDetector gestureDetector;

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ElasticScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() { 
		// Only the first child is tracked; with no child, contentView stays null and onTouchEvent
		// behaves like a plain ScrollView.
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}
	
	public void setGestureDetector(GestureDetector concernedSomeGestureDetector) {
		
		// The TemperFragment created here is the one whose hideImageButtonView runs on every
		// release.
		fragment = new TemperFragment();
		gestureDetector = concernedSomeGestureDetector;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		if (contentView == null)
            return super.onTouchEvent(ev);
		
		commOnTouchEvent(ev);
		super.onTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// Until setGestureDetector has run, the detector call throws, and the exception is caught
		// and logged here. Returning true claims every event stream.
		try {
			gestureDetector.onTouchEvent(ev);
            super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Log.e("dispatchTouchEvent", "" + e);
        }
        return true; 
        
	}
	
	public void commOnTouchEvent (MotionEvent ev) {
		
		if (scrollEnabled) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = ev.getX();
					super.onTouchEvent(ev);
					break;
				case MotionEvent.ACTION_UP:
					downX = 0;
					fragment.hideImageButtonView();
					
					if (isNeedAnimation()) {
						animation();
					}
					super.onTouchEvent(ev);
					break;
				case MotionEvent.ACTION_MOVE:
					float moveX = ev.getX();
					// After a release downX is 0, and the delta becomes moveX minus itself, so the
					// first move causes no shift. For example, a down at x 300 followed by a move
					// to 280 gives deltaX 20, and the child moves 20 px left.
					int deltaX = (int) (downX == 0 ? moveX - ev.getX() : downX - moveX);
					downX = moveX;
					
					if (isNeedMove()) {
						if (contentRect.isEmpty()) {
							contentRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
						}
						contentView.layout(contentView.getLeft() - deltaX, contentView.getTop(), contentView.getRight() - deltaX, contentView.getBottom());
					} else {
						super.onTouchEvent(ev);
					}
					break;
			}
		}
	}
	
	public void animation() {
		// Animates over 200 ms from the current position by the gap back to the recorded left
		// edge.
		TranslateAnimation anim = new TranslateAnimation(0, contentRect.left - contentView.getLeft(), 0, 0);
		anim.setDuration(200);
		anim.setAnimationListener(new ElasticScrollAnimationListener(this));
		contentView.startAnimation(anim);
	}

	public boolean isNeedAnimation() {
		return !contentRect.isEmpty();
	}

	public boolean isNeedMove() {

		// offset is the farthest horizontal scroll. For example, a child 1200 wide in a view 1080
		// wide gives 120, so an elastic move is allowed at scrollX 0 or 120.
		int offset = contentView.getMeasuredWidth() - getWidth();
		int scrollX = getScrollX();
		if (scrollX == 0 || scrollX == offset) {
			return true;
		}
		return false;
	}

}
