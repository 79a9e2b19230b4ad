/*
 * Only interception is overridden. Paging and touch handling otherwise work as in ViewPager.
 */
package com.melrerex.xiaoshengchu.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable pages: a zoom gesture can leave the pager's touch tracking without its
 * pointer, which the plain ViewPager answers with an IllegalArgumentException; here that event is
 * not intercepted instead.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Not intercepting hands the event to the page, so the zoom gesture continues rather
			// than crashing the pager.
			return false;
		}
	}
}
