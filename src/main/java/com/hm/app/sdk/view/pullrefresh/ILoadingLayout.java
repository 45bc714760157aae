package com.hm.app.sdk.view.pullrefresh;

/**
 * One contract serves both the header and the footer, and State lists every phase either can show.
 */
public interface ILoadingLayout {

	//  声明加载样式
	public enum State {

		//  默认
		NONE,
		//  重置
		RESET,
		//   下拉头
		PULL_TO_REFRESH,
		//  释放将当前视图加载新数据
		RELEASE_TO_REFRESH,
		//  正在刷新
		REFRESHING,
		//  正在加载
		LOADING,
		//  没有更多数据
		NO_MORE_DATA
	}

	//  获取当前加载状态
	State getState();

	//  获取当前头部或尾部的高度
	int getContentSize();

	//  设置状态
	public void setState(State state);

	void onPull(float scale);
}
