/*
 * Swipe list-fragment base with the same paging flow as the list fragment: initUI shows progress
 * and loads the first page. loadNewData resets to page 1 with what 100 and calls resetLoadState,
 * and loadMoreData steps the page forward with what 102.
 */
package com.welrizo.ui.activity.base;

import android.os.Handler;
import android.os.Message;

import com.welrizo.R;
import com.welrizo.android.app.HMApp;

/**
 * 基类。<br/>
 * 如果需要判断部分的不同网络错误请重写checkError<br/>
 */
public abstract class BaseSwipeListFragment extends com.hm.app.sdk.activity.fragment.BaseSwipeListFragment {
	protected int page = 1;// 页码
	protected int pageSize = 10;// 每页数量
	protected int what = 100;// 刷新状态；刷新为 100 ；加载为 102
	protected boolean hasMore;

	@Override
	public void initUI() {
		super.initUI();
		setLoadProgerss(true);
		loadInitData();
	}

	public void hasMoreData(int num) {
		// With pageSize 10, a count of 10 passes true and 4 passes false. page == 1 is passed as
		// the first-page flag.
		super.hasMoreData(num == pageSize, page == 1);
	}

	@Override
	protected void loadMoreData() {
		if (hasMore) {
			showToast("没有更多");
			onPullDownUpRefreshComplete(false);
		} else {
			page++;
			what = 102;
			loadInitData();
		}
	}

	@Override
	protected void loadNewData() {
		page = 1;
		what = 100;
		resetLoadState();
		loadInitData();
	}
	Handler mHandler =new Handler();
	@Override
	public void checkError(Message msg) {
		switch (msg.what) {
		case 4:
			showToast("网络不佳");
			break;
		case 199:
			showToast("服务器异常");
			break;
		case 48:
			showToast("返回信息异常");
			break;
		case 51:
			showToast("未知错误");
			break;
		case 2:// 请重新登录
			showTips(R.drawable.tips_warning, msg.obj.toString());
			//Tips弹框消失后操作
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					HMApp.getInstance().LoginOut();
				}
			}, 1000);
			// Returning here skips the reload hint, so only the tip and the delayed LoginOut
			// happen for code 2.
			return;
		case 50:
			showToast("当前网络不可用");
			break;
		}
		if (msg.arg1 == 100) {
			try {
			setLoadProgerss(false,"轻触重新加载");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
