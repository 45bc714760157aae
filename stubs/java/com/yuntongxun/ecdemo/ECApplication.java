// Stand-in for the IM demo's Application base class that HMApp extends; it hands its context to CCPAppManager.
package com.yuntongxun.ecdemo;

import android.app.Application;

import com.yuntongxun.ecdemo.common.CCPAppManager;

public class ECApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CCPAppManager.setContext(this);
	}
}
