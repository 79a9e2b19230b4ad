// Stand-in for MuPDF's ReaderView (com.artifex.mupdfdemo), the renderer's page viewer, which is
// not rebuilt here: it shows one page view of its adapter at a time, and a sideways fling moves
// to the next or previous page.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ReaderView extends FrameLayout implements GestureDetector.OnGestureListener {
	private final GestureDetector gestureDetector;
	private Adapter adapter;
	private int current;

	public ReaderView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, this);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		current = 0;
		refresh(false);
	}

	public void setDisplayedViewIndex(int i) {
		if (adapter != null && i >= 0 && i < adapter.getCount()) {
			current = i;
			refresh(false);
			onMoveToChild(i);
		}
	}

	/** Shows the current page again, e.g. after the view's size changed. */
	public void refresh(boolean reflow) {
		removeAllViews();
		if (adapter != null && current < adapter.getCount()) {
			addView(adapter.getView(current, null, this));
		}
	}

	protected void onMoveToChild(int i) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the gesture detector sees touches, so there is no pinch zoom, unlike MuPDF's
		// ReaderView, which also uses a scale detector.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	public boolean onDown(MotionEvent e) {
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			setDisplayedViewIndex(current + (velocityX < 0 ? 1 : -1));
		}
		return true;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Drags pan nothing here, unlike in MuPDF.
		return true;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
