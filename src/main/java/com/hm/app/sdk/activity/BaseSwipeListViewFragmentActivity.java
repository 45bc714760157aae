/*
 * Base activity that connects a pull-to-refresh swipe list to subclass data loading. onCreate
 * finds an optional empty text view and a required list by fixed IDs, sets up the inner
 * SwipeListView, and registers this activity as the refresh and item-click listener. A pull-down
 * clears the error and has-more flags, then calls loadNewData, and a pull-up calls loadMoreData.
 * The subclass calls onPullDownUpRefreshComplete to stop both indicators and stamp the time.
 * Unlike BaseListFragmentActivity, no empty view is attached at init, and every empty-state method
 * tolerates a missing text view.
 */
package com.hm.app.sdk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hm.app.sdk.R;
import com.hm.app.sdk.view.SwipeListView;
import com.hm.app.sdk.view.pullrefresh.PullToRefreshBase;
import com.hm.app.sdk.view.pullrefresh.PullToRefreshSwipeListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseSwipeListViewFragmentActivity<T> extends BaseFragmentActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * May be null if the layout lacks the empty ID; every use checks it for null first.
     */
    protected TextView emptyView;

    protected PullToRefreshSwipeListView mPullRefreshListView;
    protected SwipeListView actualListView;
    /**
     * Read only during onCreate, so a later change has no effect on the list.
     */
    public int LISTVIEW_SELECTOR_DEFAULT = R.drawable.listview_selector_select;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs a content view to be set already; otherwise the list lookup returns null and
        // initListView throws.
        initListView(R.id.empty, R.id.listView);
    }

    public void showEmptyMessage(String text) {
        // The text changes only for a non-empty value that differs from the current one.
        if (emptyView != null && !TextUtils.isEmpty(text) && !emptyView.getText().toString().equals(text)) {
            emptyView.setText(text);
        }
        if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // The first call attaches emptyView as the list's empty view, because initListView never
        // sets one.
        if (actualListView != null && actualListView.getEmptyView() == null) {
            actualListView.setEmptyView(emptyView);
        }
    }

    public void hideEmptyMessage() {
        // Hides the view only, but it stays the list's empty view, so the list can show it again
        // while the adapter is empty.
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化PullRefreshListView
     */
    private void initListView(int emptyResId, int listViewResId) {
        // An ID of 0 leaves emptyView null, and the empty-state methods then do nothing.
        if (emptyResId != 0) {
            emptyView = (TextView) findViewById(emptyResId);
        }
        if (listViewResId != 0) {
            mPullRefreshListView = (PullToRefreshSwipeListView) findViewById(listViewResId);
        }
        if (mPullRefreshListView == null) {
            // The list is required; without it this method cannot finish, so onCreate fails.
            throw new NullPointerException("mPullRefreshListView can not empty");
        }
        mPullRefreshListView.setAutoLoadOnBottomEnabled(true);
        // Selector, divider and click settings go to the inner SwipeListView.
        actualListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(this);
        actualListView.setOnItemClickListener(this);
        actualListView.setFadingEdgeLength(0);
        actualListView.setCacheColorHint(Color.TRANSPARENT);
        actualListView.setDividerHeight(0);
        actualListView.setDivider(null);
        actualListView.setSelector(getResources().getDrawable(LISTVIEW_SELECTOR_DEFAULT));
        // The cast assumes margin layout params from the parent; the object is kept for
        // setListViewtMargin.
        params = (ViewGroup.MarginLayoutParams) mPullRefreshListView.getLayoutParams();
    }

    ViewGroup.MarginLayoutParams params;

    /**
     * 设置listview的Margin
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    protected void setListViewtMargin(int left, int top, int right, int bottom) {
        // The kept params are edited in place without requesting a layout, so the change appears
        // on the next layout pass.
        if (params != null) {
            params.leftMargin = left; // 左
            params.rightMargin = right; // 右
            params.bottomMargin = bottom; // 下
            params.topMargin = top; // 上
        }
    }

    protected String getTime() {
        // Builds a new formatter on each call, giving month-day hour:minute for the last-updated
        // label.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        return sdf.format(new Date());
    }

    /**
     * 重置加载状态
     */
    public void resetLoadState() {
        // The error flag is cleared before has-more is turned back on.
        loadMoreError(false);
        hasMoreData(true);
    }

    /**
     * 开启点击重新加载
     * 
     * @param ishd
     */
    public void loadMoreError(boolean ishd) {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setLoadMoreError(ishd);
        }
    }

    public void hasMoreData(boolean ishd) {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setHasMoreData(ishd);
        }
    }

    protected void onPullDownUpRefreshComplete(boolean hasmore) {
        // Completion runs before hasmore is applied, so the value passed in is the one that stays.
        onPullDownUpRefreshComplete();
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setHasMoreData(hasmore);
        }
    }

    /**
     * 刷新完成
     */
    protected void onPullDownUpRefreshComplete() {
        if (mPullRefreshListView != null) {
            // Both indicators are stopped on every call, whichever load finished.
            mPullRefreshListView.onPullDownRefreshComplete();
            mPullRefreshListView.onPullUpRefreshComplete();
            // 更新lastrefresh时间
            mPullRefreshListView.setLastUpdatedLabel(getTime());
        }
    }

    /**
     * 关闭上拉刷新
     */
    protected void closePullUpRefresh() {
        if (mPullRefreshListView != null) {
            // Both the manual pull-up and the bottom auto-load are turned off.
            mPullRefreshListView.setPullLoadEnabled(false);
            mPullRefreshListView.setAutoLoadOnBottomEnabled(false);
        }
    }

    /**
     * 关闭下拉刷新
     */
    protected void closePullDownRefresh() {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setPullRefreshEnabled(false);
        }
    }

    protected abstract void loadNewData();

    @Override
    public void onPullDownToRefresh() {
        loadMoreError(false);
        // Safe to call without a check, because the field is non-null once onCreate has finished.
        mPullRefreshListView.setHasMoreData(true);
        loadNewData();
    }

    protected abstract void loadMoreData();

    @Override
    public void onPullUpToRefresh() {
        // Load-more leaves the error and has-more flags as they are.
        loadMoreData();
    }

}
