/*
 * Hosts a pull-to-refresh swipe list with an empty-state view, and turns pull gestures into calls
 * to the subclass's loadNewData and loadMoreData. initView must run first to inflate viewRoot,
 * then initUI looks up the widgets and registers this fragment as the refresh listener. After
 * that, subclasses report results through the completion and has-more methods, which forward to
 * the shared mPullToRefreshSwipeListView. The empty-state helpers switch between the list and the
 * ll_empty/list_empty views.
 */
package com.hm.app.sdk.activity.fragment;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.sdk.R;
import com.hm.app.sdk.view.SwipeListView;
import com.hm.app.sdk.view.pullrefresh.PullToRefreshBase;
import com.hm.app.sdk.view.pullrefresh.PullToRefreshSwipeListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base fragment showing a pull-to-refresh swipe list with an empty view and
 * load-more handling.
 */
public abstract class BaseSwipeListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener {

	protected String TAG = BaseSwipeListFragment.class.getName();

	public PullToRefreshSwipeListView mPullToRefreshSwipeListView;

	protected SwipeListView actualListView;

	public TextView list_empty;

	private LinearLayout ll_empty;

	@Override
	protected View initView(LayoutInflater inflater) {
		// Inflated with no parent, so layout params from a container are not applied; initUI reads
		// every widget from this root.
		viewRoot = inflater.inflate(R.layout.activity_base_list_fragment, null);
		return viewRoot;
	}

	/**
	 * Must run after initUI, because list_empty and actualListView are used without null checks. A
	 * null or empty msg keeps the previous text and only shows the view.
	 */
	public void showEmptyMessage(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (!list_empty.getText().toString().equals(msg)) {
				list_empty.setText(msg);
			}
		}
		if (ll_empty != null) {
			ll_empty.setVisibility(View.VISIBLE);
		}
		if (list_empty.getVisibility() != View.VISIBLE) {
			list_empty.setVisibility(View.VISIBLE);
		}
		// initUI already makes ll_empty the empty view, so list_empty only becomes the empty view
		// if none is set at this point.
		if (actualListView.getEmptyView() == null) {
			actualListView.setEmptyView(list_empty);
		}
	}

	public void hideEmptyMessage() {
		if (ll_empty != null) {
			ll_empty.setVisibility(View.GONE);
		}
		list_empty.setVisibility(View.GONE);
	}

	/**
	 * list加载状态重置
	 */
	public void resetLoadState(){
        // Clearing the error and restoring has-more lets the footer load again after an earlier
        // page failed or reached the end.
        loadMoreError(false);
        hasMoreData(true);
    }
	
	public void loadMoreError(boolean bool){
		if(mPullToRefreshSwipeListView != null){
			mPullToRefreshSwipeListView.setLoadMoreError(bool);
		}
	}
	
	public void hasMoreData(boolean hasmore) {
		if(mPullToRefreshSwipeListView != null){
		    mPullToRefreshSwipeListView.setHasMoreData(hasmore);
		}
	}
	
	/**
	 * The isFirstPage flag is passed through to the list view unchanged; its meaning is decided
	 * there.
	 */
	public void hasMoreData(boolean hasmore,boolean isFirstPage) {
		if(mPullToRefreshSwipeListView != null){
		    mPullToRefreshSwipeListView.setHasMoreData(hasmore,isFirstPage);
		}
	}
	
	protected void initAdapterOrNotifyDataSet(boolean hasmore) {
		onPullDownUpRefreshComplete(hasmore);
	}

	/**
	 * Unlike the other helpers, this dereferences mPullToRefreshSwipeListView directly, so it is
	 * only valid after initUI.
	 */
	public void onPullDownUpRefreshComplete(boolean hasmore) {
		onPullDownUpRefreshComplete();
		mPullToRefreshSwipeListView.setHasMoreData(hasmore);
	}

	protected void onPullDownUpRefreshComplete() {
		if (mPullToRefreshSwipeListView != null) {
			// Both pull directions are finished, so one call ends whichever refresh triggered the
			// load, then the header label is stamped with getTime().
			mPullToRefreshSwipeListView.onPullDownRefreshComplete();
			mPullToRefreshSwipeListView.onPullUpRefreshComplete();
			mPullToRefreshSwipeListView.setLastUpdatedLabel(getTime());
		}
	}

	protected void onPullUpRefreshComplete() {
		if (mPullToRefreshSwipeListView != null) {
			mPullToRefreshSwipeListView.onPullUpRefreshComplete();
		}
	}

	/**
	 * Turns off both the manual pull-up and the automatic load at the bottom, since either one
	 * alone would still call onPullUpToRefresh.
	 */
	protected void closePullUpRefresh() {
		if (mPullToRefreshSwipeListView != null) {
			mPullToRefreshSwipeListView.setPullLoadEnabled(false);
			mPullToRefreshSwipeListView.setAutoLoadOnBottomEnabled(false);
		}
	}
	
	protected void closePullDownRefresh() {
		if (mPullToRefreshSwipeListView != null) {
			mPullToRefreshSwipeListView.setPullRefreshEnabled(false);
		}
	}

	protected String getTime() {
		// Pattern gives month-day plus a 24-hour hour:minute; a new formatter is built per call.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		Date date = new Date();
		return format.format(date);
	}

	@Override
	public void onPullDownToRefresh() {
        // Reset comes first so a fresh load is not blocked by a no-more-data or error state left
        // from paging.
        resetLoadState();
		loadNewData();
	}

	@Override
	public void onPullUpToRefresh() {
		loadMoreData();
	}

	protected abstract void loadNewData();

	protected abstract void loadMoreData();
	
	@Override
	protected void initUI() {
		list_empty = (TextView) viewRoot.findViewById(R.id.empty);
		ll_empty = (LinearLayout) viewRoot.findViewById(R.id.ll_empty);
		progressBar_View = viewRoot.findViewById(R.id.progressBar_View);
		iv_progress = (ImageView) viewRoot.findViewById(R.id.iv_progress);
		// The cast requires the iv_progress drawable in the layout to be an AnimationDrawable; it
		// is started at once, so the spinner runs as soon as the view is built.
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress
				.getDrawable();
		animationDrawable.start();
		tv_message = (TextView) viewRoot.findViewById(R.id.tv_message);
		mPullToRefreshSwipeListView = (PullToRefreshSwipeListView) viewRoot
				.findViewById(R.id.listView);
		// Auto-loading is on by default; closePullUpRefresh is the way to turn it off.
		mPullToRefreshSwipeListView.setAutoLoadOnBottomEnabled(true);
		actualListView = mPullToRefreshSwipeListView.getRefreshableView();
		mPullToRefreshSwipeListView.setOnRefreshListener(this);
		actualListView.setFadingEdgeLength(0);
		actualListView.setCacheColorHint(Color.TRANSPARENT);
		actualListView.setDividerHeight(0);
		actualListView.setDivider(null);
		// ll_empty, not list_empty, is the initial empty view, which is why showEmptyMessage does
		// not always replace it.
		actualListView.setEmptyView(ll_empty);
	}
}
