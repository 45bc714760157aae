/*
 * Fragment base whose initUI only calls setUI and whose checkError turns message codes into
 * toasts. Code 2 instead shows a warning tip from msg.obj and calls LoginOut one second later,
 * returning early. For the other codes, an arg1 of 100 also ends the progress view with a
 * tap-to-reload text.
 */
package com.welrizo.ui.activity.base;

import android.os.Handler;
import android.os.Message;

import com.welrizo.R;
import com.welrizo.android.app.HMApp;

/**
 * 在fragment继承该类
 */
public abstract class BaseFragment extends com.hm.app.sdk.activity.fragment.BaseFragment {
	Handler mHandler = new Handler();

	@Override
	protected void loadInitData() {

	}

	@Override
	protected void initUI() {
		setUI();
	}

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
}
