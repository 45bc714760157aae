package com.hm.app.sdk.view.pullrefresh;

import android.view.View;
import android.widget.AbsListView;

import com.hm.app.sdk.view5.floatingaction.IFloatingView;
import com.nostra13.universalimageloader.core.ImageLoader;

//  滚动时暂停图片加载，滚动到底部加载更多
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

	//  图片加载器
	private final ImageLoader imageLoader;

	/**
	 * These flags only matter for TOUCH_SCROLL and FLING; IDLE always resumes loading.
	 */
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private final AbsListView.OnScrollListener externalListener;

	//  下拉刷新的 View，在这用来判断是否需要加载更多使用
	private PullToRefreshBase pullToRefreshBase;

	//  浮动的 view
	private IFloatingView floatingView;

	/**
	 * Constructor
	 * 
	 * @param imageLoader ImageLoader
	 * @param pauseOnScroll Whether ImageLoader will be paused while scrolling
	 * @param pauseOnFling Whether ImageLoader will be paused while flinging
	 */
	public PauseOnScrollListener ( ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling ) {
		// With no custom listener, no pull view and no floating view, this only pauses and resumes
		// images.
		this ( imageLoader, pauseOnScroll, pauseOnFling, null );
	}

	public PauseOnScrollListener( PullToRefreshBase pullToRefreshBase ) {
		this ( pullToRefreshBase, null );
	}

	public PauseOnScrollListener( PullToRefreshBase pullToRefreshBase, IFloatingView floatingView ) {
		// Uses the shared ImageLoader and pauses it on both touch scroll and fling.
		this ( ImageLoader.getInstance () , true, true, null );
		this.pullToRefreshBase = pullToRefreshBase;
		this.floatingView = floatingView;
	}

	public PauseOnScrollListener( PullToRefreshBase pullToRefreshBase, IFloatingView floatingView, boolean pauseOnScroll, boolean pauseOnFling ){
		this ( ImageLoader.getInstance () , pauseOnScroll, pauseOnFling, null );
		this.pullToRefreshBase = pullToRefreshBase;
		this.floatingView = floatingView;
	}

	/**
	 * Constructor
	 * 
	 * @param imageLoader ImageLoader
	 * @param pauseOnScroll Whether ImageLoader will be paused while scrolling
	 * @param pauseOnFling Whether ImageLoader will be paused while flinging
	 * @param customListener Your custom {@link AbsListView.OnScrollListener} for {@link AbsListView} which also will be get scroll events
	 */
	public PauseOnScrollListener ( ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling, AbsListView.OnScrollListener customListener ) {
		this.imageLoader   = imageLoader;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling  = pauseOnFling;
		externalListener   = customListener;
	}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState ) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Resumes even when neither flag is set, so a pause from either scroll state
				// always ends once scrolling stops.
				imageLoader.resume ();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				if (pauseOnScroll) {
					imageLoader.pause ();
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				if (pauseOnFling) {
					imageLoader.pause ();
				}
				break;
		}
		// The external listener runs after the image loader state changes and before
		// onScrollStateChangedBase.
		if (externalListener != null) {
			externalListener.onScrollStateChanged ( view, scrollState );
		}

		//  其余的额外操作都移到自定义的 onScrollStateChangedBase 方法内，以供依赖
		onScrollStateChangedBase ( view, scrollState );
	}

	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {

		//  自定义的监听接口来监听滚动变化
		if (externalListener != null) {
			externalListener.onScroll ( view, firstVisibleItem, visibleItemCount, totalItemCount );
		}

		//  滚动到底部回调
		onScrollBase ( view, firstVisibleItem, visibleItemCount, totalItemCount );

	}

	//  方便外部直接可使用滚动状态监听器，而无需覆盖外部的 onScrollStateChanged
	public void onScrollStateChangedBase( AbsListView view, int scrollState ) {};

	//  方便外部直接可使用滚动监听器，而无需覆盖外部的 onScroll
	public void onScrollBase( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {

		//  判断到底部后才触发加载
		if ( pullToRefreshBase != null && pullToRefreshBase.isNeedToLoadOnBottom () && view.getAdapter () != null && !view.getAdapter ().isEmpty () ) {

			//  上次加载更多出错时不自动加载
			if (!((PullToRefreshBase) pullToRefreshBase).loadMoreError) {
				pullToRefreshBase.startLoading ();
			}
		}

		//  添加滚动时悬浮按钮的收缩逻辑
		if ( null != floatingView ) {

			//  获取当前可见的第一个 View
			View topChild = view.getChildAt ( 0 );
			// An empty list has no child at index 0, so the top offset stays 0.
			int firstViewTop = 0;
			if ( null != topChild ) {

				//  获取当前第一个可见的 View 的头部距顶部的偏移量
				firstViewTop = topChild.getTop ();
			}
			//  判断当前是否还是上次可见的 View
			boolean isSameView = mPrevPosition == firstVisibleItem;
			//  滚动方向，true 为向下滚，false 为向上滚
			boolean isScrollingDown;
			//  是否需要更新悬浮按钮
			boolean needToUpdateVisibility = false;
			// If the same item is still first, the pixel offset decides. For example, a top moving
			// from -10 to -12 gives a delta of 2, which is above the threshold, so the list is
			// scrolling down.
			if ( isSameView ) {

				//  判断偏移值，如果改动超过一个像素值，就应该改动悬浮按钮的显示状态了
				int topDelta = mPrevTop - firstViewTop;

				//  当前 top 小于上次 top 即为向下滚
				isScrollingDown = firstViewTop < mPrevTop;
				needToUpdateVisibility = Math.abs ( topDelta ) > DIRECTION_CHANGE_THRESHOLD;
			} else {
				// If the first item changed, its index decides. For example, moving from 3 to 5
				// means scrolling down.
				isScrollingDown = firstVisibleItem > mPrevPosition;
				//  永远更新
				needToUpdateVisibility = true;
			}

			// On the first callback the previous values are still the initial zeros, so hiding is
			// skipped.
			if ( needToUpdateVisibility && mUpdated) {//  首次回调时不更新
				floatingView.hide(isScrollingDown);
			}
			// Saved on every callback, even without an update, so the next comparison is always
			// against the last frame.
			mPrevPosition = firstVisibleItem;
			mPrevTop = firstViewTop;
			mUpdated = true;
		}

	}

	//  需要改变的像素点大小
	private static final int DIRECTION_CHANGE_THRESHOLD = 1;

	//  上次滚到的第一个 Item 编号
	private int mPrevPosition = 0;

	//  上次 top
	private int mPrevTop = 0;

	//  是否已记录过上次的位置
	private boolean mUpdated;
}
