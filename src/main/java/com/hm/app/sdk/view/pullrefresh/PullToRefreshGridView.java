/*
 * Fills the pull base with a GridView and answers its top and bottom checks with the shared list
 * helpers. Loading on reaching the bottom comes from the scroll listener installed here.
 */
package com.hm.app.sdk.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Pull grid around a GridView. A grid has no footer view, so the load-more footer sits below it.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context);
		// Calling setOnScrollListener again replaces this listener, which turns off automatic
		// loading unless the new listener starts loading itself.
		gridView.setOnScrollListener(new PullToRefreshListView.AutoLoadScrollListener(this));
		return gridView;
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
