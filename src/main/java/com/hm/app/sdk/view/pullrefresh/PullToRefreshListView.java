/*
 * Fills the pull base with a plain ListView whose own footer is the load-more row, and defines the
 * scroll listener that all three pull lists use. That listener asks the base on every scroll
 * callback whether loading should start, and the base's flags keep this from firing repeatedly.
 */
package com.hm.app.sdk.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull list around a plain ListView. The load-more footer is the list's own footer view, so it
 * follows the last row.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(new AutoLoadScrollListener(this));
		return listView;
	}

	@Override
	protected void addFooterLoadingLayout(LoadingLayout footer) {
		// Added as a non-selectable footer, so the list does not treat it as a row; a tap still
		// reaches the footer's own click listener, which retries loading.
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

	/**
	 * The list's scroll listener until a caller sets its own (usually a PauseOnScrollListener,
	 * which does the same): reaching the bottom starts loading more.
	 */
	static class AutoLoadScrollListener implements AbsListView.OnScrollListener {

		private final PullToRefreshBase<?> pullToRefreshBase;

		AutoLoadScrollListener(PullToRefreshBase<?> pullToRefreshBase) {
			this.pullToRefreshBase = pullToRefreshBase;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// onScroll runs on every scroll step and after layout changes, so this check runs
			// often. The loading flag inside isNeedToLoadOnBottom stops repeat calls while a load
			// is running, and loadMoreError stops automatic retries after a failure until a tap or
			// setLoadMoreError(false).
			if (pullToRefreshBase.isNeedToLoadOnBottom() && !pullToRefreshBase.loadMoreError) {
				pullToRefreshBase.startLoading();
			}
		}
	}
}
