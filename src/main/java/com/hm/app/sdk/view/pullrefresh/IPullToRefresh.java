package com.hm.app.sdk.view.pullrefresh;

import android.view.View;

/**
 * T is the wrapped scrolling view returned by getRefreshableView; header and footer are separate
 * LoadingLayouts.
 */
public interface IPullToRefresh< T extends View > {

	//  下拉列表加载数据时使用
	void onPullDownRefreshComplete();

	//  上拉列表加载数据时使用
	void onPullUpRefreshComplete();

	//  设置顶部加载时间显示
	void setLastUpdatedLabel( CharSequence label );

	//  Return the footer LoadingLayout
	LoadingLayout getFooterLoadingLayout();

	//  Return the header LoadingLayout
	LoadingLayout getHeaderLoadingLayout();

	//  Returns the Wrapped Refreshable View.
	T getRefreshableView();

	//  设置关闭或开启下拉
	void setPullRefreshEnabled( boolean pullRefreshEnabled );

	//  设置关闭或开启上拉
	void setPullLoadEnabled( boolean pullLoadEnabled );

	//  设置到达底部自动开始加载
	void setAutoLoadOnBottomEnabled( boolean pullLoadEnabled );

	//  是否可下拉
	boolean isPullRefreshEnabled();

	//  是否可上拉
	boolean isPullLoadEnabled();

	//  是否可自动加载
	boolean isAutoLoadOnBottom();

	//  设置下拉监听器
	void setOnRefreshListener( PullToRefreshBase.OnRefreshListener refreshListener );
}
