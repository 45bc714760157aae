/*
 * Fragment that shows a pull-to-refresh grid from a fixed layout and routes refresh gestures to
 * subclass loaders. initView inflates the layout. initUI, which BaseFragment calls from
 * onActivityCreated, finds the empty views, the loading overlay and the grid, starts the overlay
 * animation, and registers this fragment as the refresh listener. A pull-down resets the load
 * state and calls loadNewData, and a pull-up calls loadMoreData. The subclass ends a load with
 * initAdapterOrNotifyDataSet or onPullDownUpRefreshComplete, which stop the indicators, set
 * has-more and stamp the time.
 */
package com.hm.app.sdk.activity.fragment;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.sdk.R;
import com.hm.app.sdk.view.pullrefresh.PullToRefreshBase;
import com.hm.app.sdk.view.pullrefresh.PullToRefreshGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseGridFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {

    /**
     * Hides BaseFragment's TAG, so code in BaseFragment still reads its own value.
     */
    protected String TAG = BaseGridFragment.class.getName();
    public TextView list_empty;

    private LinearLayout ll_empty;

    public PullToRefreshGridView mPullRefreshGridView;

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated without a parent; it also sets viewRoot, which BaseFragment.onCreateView
        // assigns again from the return value.
        viewRoot = inflater.inflate(R.layout.activity_base_grid_fragment, null);
        return viewRoot;
    }

    public void showEmptyMessage(String text) {
        // list_empty and actualGridView are used without null checks, so this method is only valid
        // after initUI.
        if (!TextUtils.isEmpty(text) && !list_empty.getText().toString().equals(text)) {
            list_empty.setText(text);
        }
        if (ll_empty != null) {
            ll_empty.setVisibility(View.VISIBLE);
        }
        if ((list_empty.getVisibility()) != View.VISIBLE) {
            list_empty.setVisibility(View.VISIBLE);
        }
        // No empty view is set at init, so the first call attaches the text view.
        if (actualGridView.getEmptyView() == null) {
            actualGridView.setEmptyView(list_empty);
        }
    }

    public void hideEmptyMessage() {

        if ((ll_empty != null)) {
            ll_empty.setVisibility(View.GONE);
        }
        // The text is hidden even when the container is absent.
        list_empty.setVisibility(View.GONE);
    }

	/**
	 * 加载初始化数据
	 */
    protected abstract void loadNewData();
	/**
	 * 加载更多数据
	 */
    protected abstract void loadMoreData();
    /**
     * <p>
     * Description: 重置加载状态<br>*
     * </p>
     */
    public void resetLoadState() {
        // The error flag is cleared before has-more is re-enabled.
        loadMoreError(false);
        hasMoreData(true);
    }

    /**
     * <p>
     * Description: 开启点击重新加载<br>*
     * </p>
     */
    public void loadMoreError(boolean ishd) {
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.setLoadMoreError(ishd);
        }
    }

    /*
     * <p> Title: hasMoreData<br>* </p> <p> Description: 设置有无更多<br>* </p>
     * 
     * @param ishd
     */
    public void hasMoreData(boolean ishd) {
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.setHasMoreData(ishd);
        }
    }

    protected void initAdapterOrNotifyDataSet(boolean hasmore) {
        // Only finishes the refresh and applies hasmore; nothing to do with an adapter happens
        // here.
        onPullDownUpRefreshComplete(hasmore);
    }

    public void onPullDownUpRefreshComplete(boolean hasmore) {
        onPullDownUpRefreshComplete();
        // No null check here, unlike the other helpers, so it must not run before initUI.
        mPullRefreshGridView.setHasMoreData(hasmore);
    }

    protected void onPullDownUpRefreshComplete() {
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.onPullDownRefreshComplete();
            mPullRefreshGridView.onPullUpRefreshComplete();
            // Both indicators stop and the last-updated label takes the current month-day
            // hour:minute.
            mPullRefreshGridView.setLastUpdatedLabel(getTime());
        }
    }

    protected void onPullUpRefreshComplete() {
        if (mPullRefreshGridView != null) {
            // Stops only the bottom indicator and leaves the last-updated label as it is.
            mPullRefreshGridView.onPullUpRefreshComplete();
        }
    }

    protected void closePullUpRefresh() {
        if (mPullRefreshGridView != null) {
            // Manual pull-up and the bottom auto-load are both turned off.
            mPullRefreshGridView.setPullLoadEnabled(false);
            mPullRefreshGridView.setAutoLoadOnBottomEnabled(false);
        }
    }

    protected void closePullDownRefresh() {
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.setPullRefreshEnabled(false);
        }
    }

    protected String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        return sdf.format(new Date());
    }

    @Override
    public void onPullDownToRefresh() {
        // Each pull-down starts from a cleared error and has-more set to true.
        resetLoadState();
        loadNewData();
    }

    @Override
    public void onPullUpToRefresh() {
        loadMoreData();

    }

    /**
     * Set in initUI and used by showEmptyMessage; it is null before initUI runs.
     */
    protected GridView actualGridView;

    @Override
    protected void initUI() {
        list_empty = (TextView) viewRoot.findViewById(R.id.empty);
        ll_empty = (LinearLayout) viewRoot.findViewById(R.id.ll_empty);
        progressBar_View = viewRoot.findViewById(R.id.progressBar_View);
        iv_progress = (ImageView) viewRoot.findViewById(R.id.iv_progress);
        // The cast requires the overlay image to hold an AnimationDrawable; starting it here makes
        // the overlay animate from the first time it is shown.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress.getDrawable();
        animationDrawable.start();
        tv_message = (TextView) viewRoot.findViewById(R.id.tv_message);
        // No item-click listener is set on the grid here, unlike the list activities.
        mPullRefreshGridView = (PullToRefreshGridView) viewRoot.findViewById(R.id.gridView);
        mPullRefreshGridView.setAutoLoadOnBottomEnabled(true);
        actualGridView = mPullRefreshGridView.getRefreshableView();
        mPullRefreshGridView.setOnRefreshListener(this);
        actualGridView.setFadingEdgeLength(0);
        actualGridView.setCacheColorHint(Color.TRANSPARENT);
    }

}
