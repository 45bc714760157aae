/*
 * Turns vertical drags into refresh and load-more requests for a child list or grid supplied by a
 * subclass. onInterceptTouchEvent takes a gesture once it passes the touch slop in an allowed
 * direction. onTouchEvent then moves the header or updates the footer and, on release, starts
 * refreshing or loading. The mIsRefreshing and mIsLoading flags stop requests from repeating until
 * the caller reports completion with onPullDownRefreshComplete or onPullUpRefreshComplete. The
 * caller sets mHasMoreData and loadMoreError, which decide what the footer shows afterwards and
 * whether automatic loading may start again.
 */
package com.hm.app.sdk.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A vertical LinearLayout holding the header, the refreshable view and the footer. Pulling down at
 * the top refreshes; pulling up at the bottom (pullLoad) or reaching the bottom (autoLoadOnBottom,
 * through PauseOnScrollListener or the list's own scroll listener) loads more.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements IPullToRefresh<T> {

	//  下拉刷新和加载更多的回调
	public interface OnRefreshListener {

		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	//  拉动距离与头部高度的比例
	private static final float OFFSET_RADIO = 2.0f;

	/**
	 * Set inside the base constructor, so it is null while a subclass's createRefreshableView
	 * runs.
	 */
	protected T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private OnRefreshListener mRefreshListener;

	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mAutoLoadOnBottom = false;
	private boolean mHasMoreData = true;
	private boolean mIsRefreshing;
	private boolean mIsLoading;

	//  上次加载更多出错，出错时不自动加载，轻触尾部重新加载
	boolean loadMoreError;

	private final int mTouchSlop;
	private float mDownY;
	//  1 下拉中，-1 上拉中，0 没有拉动
	private int mPullDirection;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The header starts at height 0 and GONE; setHeaderHeight is the only place that grows it.
		mHeaderLayout = new LoadingLayout(context, true);
		mHeaderLayout.setVisibility(GONE);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Called from this constructor before any subclass fields are set, so overrides must use
		// only their arguments.
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives the refreshable view all the space the header and a bottom
		// footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mFooterLayout = new LoadingLayout(context, false);
		mFooterLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//  轻触尾部加载（出错后重新加载）
				if (mPullLoadEnabled || mAutoLoadOnBottom) {
					startLoading();
				}
			}
		});
		// Added after mRefreshableView exists, because list subclasses put the footer inside that
		// view.
		addFooterLoadingLayout(mFooterLayout);
	}

	//  创建可刷新的 View
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	//  是否已到顶部，可下拉
	protected abstract boolean isReadyForPullDown();

	//  是否已到底部，可上拉
	protected abstract boolean isReadyForPullUp();

	//  默认放在布局底部，列表可放到自己的 footer 里
	protected void addFooterLoadingLayout(LoadingLayout footer) {
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// A move is taken only past the slop, so taps and small moves still reach the list's
			// rows. Down needs pull refresh on, no refresh running and the list at its top. Up
			// also needs pull load on, no load running, more data left and the list at its bottom.
			if (dy > mTouchSlop && mPullRefreshEnabled && !mIsRefreshing && isReadyForPullDown()) {
				mPullDirection = 1;
			} else if (dy < -mTouchSlop && mPullLoadEnabled && !mIsLoading && mHasMoreData
					&& isReadyForPullUp()) {
				mPullDirection = -1;
			}
			// Returning true takes the gesture away from the child; later moves then arrive at
			// onTouchEvent, which uses the mDownY kept here.
			return mPullDirection != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//  没有子 View 接收时（如列表为空）由这里接收，才能下拉
			mDownY = ev.getY();
			mPullDirection = 0;
			// Claims the down only when a pull-down could follow. Without this, a view with no
			// child to take the touch would not get the moves.
			return mPullRefreshEnabled && !mIsRefreshing;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (mPullDirection == 0 && dy > mTouchSlop && mPullRefreshEnabled && !mIsRefreshing) {
				mPullDirection = 1;
			}
			if (mPullDirection > 0) {
				// The header grows at half the finger's speed: a 150 px drag gives a 75 px header,
				// and dragging back above the start clamps it at 0.
				int height = (int) Math.max(0, dy / OFFSET_RADIO);
				setHeaderHeight(height);
				mHeaderLayout.onPull(height / (float) mHeaderLayout.getContentSize());
			} else if (mPullDirection < 0) {
				// dy is negative when pulling up, so -dy gives a positive scale. For example, a
				// 120 px pull with a 60 px footer gives 1.0, which is enough to load on release.
				mFooterLayout.onPull(-dy / OFFSET_RADIO / mFooterLayout.getContentSize());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullDirection > 0) {
				if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
					// startRefreshing keeps the header open at its content height instead of
					// collapsing it.
					startRefreshing();
				} else {
					setHeaderHeight(0);
					mHeaderLayout.setState(ILoadingLayout.State.RESET);
				}
			} else if (mPullDirection < 0) {
				if (mFooterLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
					startLoading();
				} else {
					mFooterLayout.setState(ILoadingLayout.State.RESET);
				}
			}
			mPullDirection = 0;
			return true;
		}
		return mPullDirection != 0;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderLayout.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			mHeaderLayout.setLayoutParams(lp);
		}
		//  收起时隐藏，不算作可见内容
		mHeaderLayout.setVisibility(height > 0 ? VISIBLE : GONE);
	}

	//  开始下拉刷新
	protected void startRefreshing() {
		// A second call while refreshing is ignored, so the listener is told once per refresh.
		if (mIsRefreshing) {
			return;
		}
		mIsRefreshing = true;
		setHeaderHeight(mHeaderLayout.getContentSize());
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh();
		}
	}

	//  开始加载更多
	public void startLoading() {
		// Ignored while a load is running or when no more data is left, which is what keeps the
		// scroll listener from firing repeated loads.
		if (mIsLoading || !mHasMoreData) {
			return;
		}
		mIsLoading = true;
		// Clears a previous error, so a retry by a tap on the footer starts from a clean state.
		loadMoreError = false;
		mFooterLayout.setState(ILoadingLayout.State.LOADING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh();
		}
	}

	//  到达底部时是否需要自动加载
	public boolean isNeedToLoadOnBottom() {
		return mAutoLoadOnBottom && mHasMoreData && !mIsLoading && !mIsRefreshing && isReadyForPullUp();
	}

	@Override
	public void onPullDownRefreshComplete() {
		mIsRefreshing = false;
		setHeaderHeight(0);
		mHeaderLayout.setState(ILoadingLayout.State.RESET);
	}

	@Override
	public void onPullUpRefreshComplete() {
		mIsLoading = false;
		// The footer is chosen from mHasMoreData and loadMoreError. The caller should set these
		// before reporting completion, or the footer shows the old outcome.
		if (!mHasMoreData) {
			mFooterLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
		} else if (loadMoreError) {
			mFooterLayout.showLoadError();
		} else {
			mFooterLayout.setState(ILoadingLayout.State.RESET);
		}
	}

	//  设置有无更多数据
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (!hasMoreData) {
			mFooterLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
		} else if (!mIsLoading && !loadMoreError) {
			mFooterLayout.setState(ILoadingLayout.State.RESET);
		}
	}

	//  第一页就没有更多时不显示“没有更多”
	public void setHasMoreData(boolean hasMoreData, boolean isFirstPage) {
		setHasMoreData(hasMoreData);
		if (!hasMoreData && isFirstPage) {
			// Runs after the no-more-data state is set, so it overrides that state and leaves the
			// footer hidden.
			mFooterLayout.hideFooter();
		}
	}

	//  加载更多出错，停止自动加载，轻触尾部重新加载
	public void setLoadMoreError(boolean error) {
		loadMoreError = error;
		if (error) {
			mFooterLayout.showLoadError();
		} else if (!mIsLoading && mHasMoreData) {
			mFooterLayout.setState(ILoadingLayout.State.RESET);
		}
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	@Override
	public LoadingLayout getFooterLoadingLayout() {
		return mFooterLayout;
	}

	@Override
	public LoadingLayout getHeaderLoadingLayout() {
		return mHeaderLayout;
	}

	@Override
	public T getRefreshableView() {
		return mRefreshableView;
	}

	@Override
	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	@Override
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	@Override
	public void setAutoLoadOnBottomEnabled(boolean autoLoad) {
		mAutoLoadOnBottom = autoLoad;
	}

	@Override
	public boolean isPullRefreshEnabled() {
		return mPullRefreshEnabled;
	}

	@Override
	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled;
	}

	@Override
	public boolean isAutoLoadOnBottom() {
		return mAutoLoadOnBottom;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	//  列表第一项完全可见
	static boolean isFirstItemVisible(AbsListView list) {
		Adapter adapter = list.getAdapter();
		// An empty or unlaid list counts as at the top, so pull-down works on an empty list.
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		// The first row must not be scrolled under the top padding; a row shifted up by even 1 px
		// fails the check.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	//  列表最后一项（不算 footer）已可见
	static boolean isLastItemVisible(AbsListView list) {
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			// An empty list never counts as at the bottom, so automatic loading does not start on
			// it.
			return false;
		}
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		// With footers, getAdapter returns the wrapping adapter, which counts them. For example,
		// 20 rows and 1 footer give a count of 21; 21 - 1 - 1 = 19, which is the last data row.
		return list.getLastVisiblePosition() >= adapter.getCount() - 1 - footers;
	}
}
