/*
 * Fills the pull base with a SwipeListView, sharing the plain list's scroll listener and its top
 * and bottom checks. The load-more row is added as the list's own footer, so it scrolls with the
 * last row.
 */
package com.hm.app.sdk.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.hm.app.sdk.view.SwipeListView;

/**
 * Pull list around a SwipeListView, whose rows slide left to show their right-side action.
 */
public class PullToRefreshSwipeListView extends PullToRefreshBase<SwipeListView> {

	public PullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeListView listView = new SwipeListView(context);
		listView.setOnScrollListener(new PullToRefreshListView.AutoLoadScrollListener(this));
		return listView;
	}

	@Override
	protected void addFooterLoadingLayout(LoadingLayout footer) {
		// Non-selectable, so the list does not treat the footer as a swipeable row; taps still go
		// to its click listener.
		mRefreshableView.addFooterView(footer, null, false);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isFirstItemVisible(mRefreshableView);
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isLastItemVisible(mRefreshableView);
	}
}
