/*
 * Base fragment that connects a pull-to-refresh list to two abstract loaders. initUI finds the
 * list, the empty view and the progress panel in viewRoot, turns on bottom auto-load and registers
 * this class as the refresh listener. A pull down resets the list's load state and calls
 * loadNewData, and a pull up calls loadMoreData. When a load ends, the subclass calls
 * onPullDownUpRefreshComplete with whether more pages exist, or loadMoreError when a page failed.
 */
package com.hm.app.sdk.activity.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.app.sdk.R;
import com.hm.app.sdk.view.pullrefresh.PullToRefreshBase;
import com.hm.app.sdk.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base fragment for a pull-to-refresh ListView. The subclass's initView inflates its own layout,
 * which must hold listView (PullToRefreshListView), ll_empty (holding empty) and the progress panel.
 */
public abstract class BaseListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener {

	/**
	 * Null until initUI runs; every helper below checks for that, so calling them earlier has no
	 * effect.
	 */
	public PullToRefreshListView mPullRefreshListView;

	protected ListView actualListView;

	private LinearLayout ll_empty;

	/**
	 * list加载状态重置
	 */
	public void resetLoadState() {
		// Clears any failed-page state and assumes more pages exist, as on a fresh first page.
		loadMoreError(false);
		hasMoreData(true);
	}

	/**
	 * 开启点击重新加载
	 */
	public void loadMoreError(boolean bool) {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setLoadMoreError(bool);
		}
	}

	public void hasMoreData(boolean hasmore) {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setHasMoreData(hasmore);
		}
	}

	/**
	 * A first page that already has no more data shows no "no more" footer.
	 */
	public void hasMoreData(boolean hasmore, boolean isFirstPage) {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setHasMoreData(hasmore, isFirstPage);
		}
	}

	/**
	 * Called once a load has ended; hasmore false marks the list as fully loaded.
	 */
	public void onPullDownUpRefreshComplete(boolean hasmore) {
		onPullDownUpRefreshComplete();
		hasMoreData(hasmore);
	}

	/**
	 * Ends both the pull-down and the pull-up state and stamps the label with getTime().
	 */
	protected void onPullDownUpRefreshComplete() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onPullDownRefreshComplete();
			mPullRefreshListView.onPullUpRefreshComplete();
			mPullRefreshListView.setLastUpdatedLabel(getTime());
		}
	}

	protected String getTime() {
		// Month-day and 24-hour time with no year, for the last-updated label.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	public void onPullDownToRefresh() {
		// Resetting first lets a list that earlier hit its end or failed load more pages again
		// after the refresh.
		resetLoadState();
		loadNewData();
	}

	@Override
	public void onPullUpToRefresh() {
		loadMoreData();
	}

	protected abstract void loadNewData();

	protected abstract void loadMoreData();

	/**
	 * Needs viewRoot from the subclass's initView. ll_empty is the list's empty view; the list
	 * loads more by itself on reaching the bottom.
	 */
	@Override
	protected void initUI() {
		ll_empty = (LinearLayout) viewRoot.findViewById(R.id.ll_empty);
		progressBar_View = viewRoot.findViewById(R.id.progressBar_View);
		iv_progress = (ImageView) viewRoot.findViewById(R.id.iv_progress);
		// The spinner animates only when the image holds an AnimationDrawable; any other drawable,
		// or a missing image view, is left alone.
		Drawable drawable = iv_progress == null ? null : iv_progress.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
		tv_message = (TextView) viewRoot.findViewById(R.id.tv_message);
		mPullRefreshListView = (PullToRefreshListView) viewRoot
				.findViewById(R.id.listView);
		mPullRefreshListView.setAutoLoadOnBottomEnabled(true);
		actualListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		// The list draws no fading edge, no dividers and a transparent cache-colour hint, so its
		// rows sit directly on the layout background.
		actualListView.setFadingEdgeLength(0);
		actualListView.setCacheColorHint(Color.TRANSPARENT);
		actualListView.setDividerHeight(0);
		actualListView.setDivider(null);
		actualListView.setEmptyView(ll_empty);
	}
}
