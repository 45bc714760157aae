/*
 * Gives PullToRefreshListView a ListView-like API. Adapter, selection and item clicks go to the
 * inner list from getRefreshableView. The two-method IXListViewListener is bridged onto
 * OnRefreshListener, pull-down to onRefresh and pull-up to onLoadMore. stopRefresh and
 * stopLoadMore pass on to onPullDownRefreshComplete and onPullUpRefreshComplete.
 */
package com.hm.app.sdk.view.desclistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hm.app.sdk.view.pullrefresh.PullToRefreshListView;

/**
 * A list read from the bottom up, as in a chat: pulling down at the top asks for the earlier page
 * (onRefresh), pulling up at the bottom or tapping the footer asks for the newest again
 * (onLoadMore). Nothing loads by itself on reaching the bottom.
 */
public class DescListView extends PullToRefreshListView {

	public interface IXListViewListener {

		//  下拉：加载更早的
		void onRefresh();

		//  上拉：加载更多
		void onLoadMore();
	}

	public DescListView(Context context) {
		super(context);
	}

	public DescListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListView getListView() {
		// The inner ListView, for callers that need ListView settings not forwarded here.
		return getRefreshableView();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setSelection(int position) {
		getRefreshableView().setSelection(position);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setPullRefreshEnable(boolean enable) {
		setPullRefreshEnabled(enable);
	}

	/**
	 * hint, when not empty, stays shown in the footer while idle, and a tap on it loads more.
	 */
	public void setPullLoadEnable(boolean enable, String hint) {
		setPullLoadEnabled(enable);
		// Disabling clears the idle text to null, whatever hint is passed.
		getFooterLoadingLayout().setIdleText(enable ? hint : null);
	}

	public void setXListViewListener(final IXListViewListener listener) {
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onPullDownToRefresh() {
				// The listener is called directly when a pull fires, so it must not be null.
				listener.onRefresh();
			}

			@Override
			public void onPullUpToRefresh() {
				listener.onLoadMore();
			}
		});
	}

	public void stopRefresh() {
		onPullDownRefreshComplete();
	}

	public void stopLoadMore() {
		onPullUpRefreshComplete();
	}
}
