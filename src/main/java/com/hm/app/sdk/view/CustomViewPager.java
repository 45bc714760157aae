/*
 * Puts ViewPager's own touch handling behind a flag that setSlideable can change at any time.
 */
package com.hm.app.sdk.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off. When it is not slideable, touches pass through to
 * the pages and only setCurrentItem changes the page.
 */
public class CustomViewPager extends ViewPager {
	private boolean isSlideable = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlideable(boolean slideable) {
		this.isSlideable = slideable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Not intercepting leaves the gesture with the child page.
		return isSlideable && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The && skips super, so the pager neither drags nor consumes the event.
		return isSlideable && super.onTouchEvent(event);
	}
}
