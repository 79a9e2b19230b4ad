/*
 * Gives every screen a shared place for its view and its impl, and turns horizontal flings into
 * slide callbacks. Touches reach the GestureDetector from dispatchTouchEvent only while a callback
 * is registered. The detector is created in onCreate, so a subclass must call super.onCreate
 * before it can receive flings.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.melrerex.xiaoshengchu.activity_impl.BaseActivityImpl;
import com.melrerex.xiaoshengchu.view.BaseView;

/**
 * Base of the screens: holds the screen's view and its impl, and reports horizontal flings to a
 * SlideCallback. It sets no content and forwards no lifecycle call; the subclasses do both.
 */
public class BaseActivity extends Activity {

	public interface SlideCallback {
		void slideLeft();

		void slideRight();
	}

	protected BaseView view;

	protected BaseActivityImpl baseActivityImpl;

	private SlideCallback slideCallback;

	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling counts only when it is faster across than up or down, and a null e1 is
				// ignored. Example: velocityX -900 with velocityY 300 is reported; velocityX 200
				// with velocityY 500 is not.
				if (slideCallback == null || e1 == null
						|| Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// The direction comes from the start and end positions, not from the sign of the
				// velocity. Ending left of the starting point calls slideLeft.
				if (e2.getX() < e1.getX()) {
					slideCallback.slideLeft();
				} else {
					slideCallback.slideRight();
				}
				return true;
			}
		});
	}

	public void setSlideCallback(SlideCallback slideCallback) {
		this.slideCallback = slideCallback;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null && slideCallback != null) {
			gestureDetector.onTouchEvent(ev);
		}
		// The detector only watches the events. Every event still goes on to normal dispatch, so
		// the views keep receiving their touches.
		return super.dispatchTouchEvent(ev);
	}
}
