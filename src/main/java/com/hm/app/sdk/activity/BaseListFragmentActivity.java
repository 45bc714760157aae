/*
 * Base activity that connects a pull-to-refresh list to subclass data loading. onCreate finds the
 * empty-state views and the list by fixed IDs, sets up the inner ListView, and registers this
 * activity as both the refresh listener and the item-click listener. A pull-down clears the error
 * and has-more flags, then calls loadNewData. A pull-up only calls loadMoreData. When a load ends,
 * the subclass calls onPullDownUpRefreshComplete, which stops both indicators and stamps the
 * update time. showEmptyMessage and hideEmptyMessage switch the empty-state views on and off.
 */
package com.hm.app.sdk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.app.sdk.R;
import com.hm.app.sdk.view.pullrefresh.PullToRefreshBase;
import com.hm.app.sdk.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseListFragmentActivity<T> extends BaseFragmentActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * showEmptyMessage and hideEmptyMessage use this without a null check, so the layout must
     * contain R.id.empty.
     */
    public TextView list_empty;
    /**
     * The optional container around the empty text; every use checks it for null.
     */
    private LinearLayout ll_empty;

    protected PullToRefreshListView mPullRefreshListView;
    protected ListView actualListView;
    /**
     * Read only in initListView during onCreate, so assigning it later does not change the list's
     * selector.
     */
    public int LISTVIEW_SELECTOR_DEFAULT = R.drawable.listview_selector_select;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups in initListView only find views if a content view is already set, for
        // example in super.onCreate; otherwise the list lookup fails and an exception is thrown.
        initListView(R.id.empty, R.id.listView);
    }

    public void showEmptyMessage(String text) {
        // The text changes only when the new value is non-empty and different, so null or "" keeps
        // the previous message.
        if (!TextUtils.isEmpty(text) && !list_empty.getText().toString().equals(text)) {
            list_empty.setText(text);
        }
        if (ll_empty != null) {
            ll_empty.setVisibility(View.VISIBLE);
        }
        if ((list_empty.getVisibility()) != View.VISIBLE) {
            list_empty.setVisibility(View.VISIBLE);
        }
        // Taken only when no empty view is attached, for example when ll_empty was absent at init
        // and setEmptyView(null) was applied; the text view then becomes the empty view.
        if (actualListView.getEmptyView() == null) {
            actualListView.setEmptyView(list_empty);
        }
    }

    public void hideEmptyMessage() {
        if ((ll_empty != null)) {
            ll_empty.setVisibility(View.GONE);
        }
        // The text is hidden even when the container is missing.
        list_empty.setVisibility(View.GONE);
    }

    /**
     * 初始化PullRefreshListView
     */
    private void initListView(int emptyResId, int listViewResId) {
        list_empty = (TextView) findViewById(R.id.empty);
        ll_empty = (LinearLayout)findViewById(R.id.ll_empty);
        // An ID of 0 skips the lookup, so the field stays null and the next check throws.
        if (listViewResId != 0) {
            mPullRefreshListView = (PullToRefreshListView)findViewById(listViewResId);
        }
        if (mPullRefreshListView == null) {
            throw new NullPointerException("mPullRefreshListView can not empty");
        }
        mPullRefreshListView.setAutoLoadOnBottomEnabled(true);
        // All later list settings apply to this inner ListView, not to the pull-to-refresh
        // wrapper.
        actualListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(this);
        actualListView.setOnItemClickListener(this);
        actualListView.setFadingEdgeLength(0);
        actualListView.setCacheColorHint(Color.TRANSPARENT);
        actualListView.setDividerHeight(0);
        actualListView.setDivider(null);
        actualListView.setSelector(getResources().getDrawable(LISTVIEW_SELECTOR_DEFAULT));
        // The cast assumes the parent gives margin layout params; the reference is kept so
        // setListViewtMargin can edit it in place.
        params = (ViewGroup.MarginLayoutParams) mPullRefreshListView.getLayoutParams();
        // While the adapter is empty, the ListView shows ll_empty by itself.
        actualListView.setEmptyView(ll_empty);//初始化设置为空view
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
        // Only the fields of the kept params change and no layout is requested here, so the new
        // margins apply on the next layout pass.
        if (params != null) {
            params.leftMargin = left; // 左
            params.rightMargin = right; // 右
            params.bottomMargin = bottom; // 下
            params.topMargin = top; // 上
        }
    }

    protected String getTime() {
        // A new formatter is built on each call; the result is month-day and hour:minute, two
        // digits each.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        return sdf.format(new Date());
    }

    /**
     * 重置加载状态
     */
    public void resetLoadState() {
        // The error flag is cleared first, then has-more is turned back on, which re-enables
        // loading more.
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
        // The base completion runs first, so the hasmore passed in is the final has-more state.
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
            // Both ends are stopped whichever one was loading, so one call serves a refresh as
            // well as a load-more.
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
            // Manual pull-up and automatic load at the bottom are both turned off.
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
        // No null check here: the field is always set once initListView has returned without
        // throwing.
        mPullRefreshListView.setHasMoreData(true);
        loadNewData();
    }

    protected abstract void loadMoreData();

    @Override
    public void onPullUpToRefresh() {
        // No state is reset before a load-more; the subclass reports the outcome through
        // onPullDownUpRefreshComplete(boolean).
        loadMoreData();
    }

}
