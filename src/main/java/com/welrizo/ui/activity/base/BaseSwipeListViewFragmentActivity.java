/*
 * Swipe list activity base. onCreate shows progress and starts the first loadInitData, loadNewData
 * and loadMoreData set page and what and load again, and hasMoreData checks for a full page. It
 * also sets the title bar to go back or return to main, maps error codes to toasts or a delayed
 * logout, and passes lifecycle and touch events to Bugtags.
 */
package com.welrizo.ui.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.welrizo.R;
import com.welrizo.android.app.HMActivityManager;
import com.welrizo.android.app.HMApp;

/**
 * 基类。<br/>
 * 如果需要判断部分的不同网络错误请重写checkError<br/>
 */
public abstract class BaseSwipeListViewFragmentActivity extends com.hm.app.sdk.activity.BaseSwipeListViewFragmentActivity {
	protected int page = 1;// 页码
	protected int pageSize = 10;// 每页数量
	protected int what = 100;// 刷新状态；刷新为 100 ；加载为 102
	protected boolean hasMore;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLoadProgerss(true);
		// Runs after super.onCreate, so the first request starts only once the base activity has
		// finished creating.
		loadInitData();
	}

	@Override
	public boolean intentData() {
		return true;
	}

	/**
	 * Passes true only when exactly pageSize items came back, for example 10; a count of 9 or 0
	 * passes false.
	 */
	public void hasMoreData(int num) {
		super.hasMoreData(num == pageSize);
	}

	@Override
	protected void initTitle(String title) {
		((TextView) findViewById(R.id.iv_title_label)).setText(title);
		findViewById(R.id.layout_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					onBackPressed();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		findViewById(R.id.layout_left).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				finish();
				HMActivityManager.getActivityManager().finishToMain(ct);
				return true;
			}
		});
	}


	@Override
	protected void loadMoreData() {
		// If hasMore is set, the pull-up is closed with no request. Otherwise page goes from 1 to
		// 2, for example, and what becomes 102 before loading.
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
				// msg.obj must be non-null here, since toString is called on it. LoginOut runs one
				// second after the tip appears.
				showTips(R.drawable.tips_warning, msg.obj.toString());
				//Tips弹框消失后操作
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						HMApp.getInstance().LoginOut();
					}
				}, 1000);
				return;
			case 50:
				showToast("当前网络不可用");
				break;
		}
		if (msg.arg1 == 100) {
			try {
				setLoadProgerss(false, "轻触重新加载");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Bugtags.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Bugtags.onPause(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Bugtags sees the touch before normal dispatch, and the super result is returned
		// unchanged.
		Bugtags.onDispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}
}
