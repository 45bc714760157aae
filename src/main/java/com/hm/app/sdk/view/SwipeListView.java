/*
 * Watches the list's touches to choose between a row swipe and normal list handling.
 * onInterceptTouchEvent records the down point and the row under it. Once a move is wide enough,
 * isSwipeStart marks the gesture as a swipe, and onTouchEvent scrolls that row and settles it open
 * or shut on release. No swipe starts until setRightViewWidth gives a positive width.
 */
package com.hm.app.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows slide left by a horizontal swipe to show a right-side action. A row is a
 * horizontal layout whose content fills the width and whose right view (rightViewWidth wide) lies
 * past the right edge; sliding scrolls the row by up to rightViewWidth. One row is open at a time.
 */
public class SwipeListView extends ListView {

	private boolean mCanSwipe = true;
	private int mRightViewWidth;
	private final int mTouchSlop;

	private float mDownX, mDownY;
	/**
	 * The row's scroll at touch-down, so dragging a row that is already open carries on from where
	 * it sits.
	 */
	private int mStartScrollX;
	//  手指下的行
	private View mTouchView;
	//  已显示右侧的行
	private View mOpenView;
	private boolean mSwiping;
	//  轻触其他行只收起已打开的行
	private boolean mConsumeTouch;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setCanSwipe(boolean canSwipe) {
		mCanSwipe = canSwipe;
		if (!canSwipe) {
			hiddenRight();
		}
	}

	public void setRightViewWidth(int width) {
		mRightViewWidth = width;
	}

	//  收起已显示右侧的行
	public void hiddenRight() {
		if (mOpenView != null) {
			mOpenView.scrollTo(0, 0);
			mOpenView = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mConsumeTouch = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			// pointToPosition gives an adapter position; subtracting the first visible position
			// turns it into a child index.
			mTouchView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			mStartScrollX = mTouchView == null ? 0 : mTouchView.getScrollX();
			// A touch on any other row, or on empty space, only closes the open row; the flag
			// makes onTouchEvent swallow the rest of that gesture.
			if (mOpenView != null && mOpenView != mTouchView) {
				hiddenRight();
				mConsumeTouch = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isSwipeStart(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isSwipeStart(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// A swipe starts once the horizontal move passes the touch slop and is larger than the
		// vertical one.
		if (!mSwiping && mCanSwipe && mRightViewWidth > 0 && mTouchView != null
				&& Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			mSwiping = true;
			//  让列表放弃按下、长按等状态
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mConsumeTouch) {
			return true;
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE) {
			// Moves can reach here without going through the move case of onInterceptTouchEvent,
			// for example when no child took the down event, so the swipe test is repeated.
			isSwipeStart(ev);
		}
		if (!mSwiping) {
			return super.onTouchEvent(ev);
		}
		// Moving the finger left raises the scroll: starting at 0, down at x 300 and now at 220
		// gives 80, which is then clamped to 0..rightViewWidth.
		int scrollX = (int) (mStartScrollX + mDownX - ev.getX());
		scrollX = Math.max(0, Math.min(mRightViewWidth, scrollX));
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			mTouchView.scrollTo(scrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Past half the width the row snaps open: with a width of 160, 81 opens it and 80
			// closes it.
			if (scrollX > mRightViewWidth / 2) {
				mTouchView.scrollTo(mRightViewWidth, 0);
				mOpenView = mTouchView;
			} else {
				mTouchView.scrollTo(0, 0);
				if (mOpenView == mTouchView) {
					mOpenView = null;
				}
			}
			mSwiping = false;
			break;
		}
		return true;
	}
}
