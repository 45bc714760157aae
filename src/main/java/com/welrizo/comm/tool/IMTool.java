/*
 * Holds a lazily created singleton and a static init that starts the IM SDK for the logged-in
 * user. init builds the client user from that user's mobile number, registers the connect listener
 * and starts the SDK with forced login. It does not use the singleton or its fields, and it does
 * nothing while HMApp.USER is null.
 */
package com.welrizo.comm.tool;

import android.app.Application;
import android.content.Context;

import com.welrizo.android.app.HMApp;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECInitParams;

public class IMTool {
	
	static IMTool imTool;
	
	public static IMTool getInstance(){
		if (imTool == null) {
			imTool = new IMTool();
		}
		return imTool;
	}

	Application app;
	
	String userId;
	String token;

	String appKey;

	Class mainClass;
	
	boolean is32 = true;

	Context ct;
	
	public static void init(Application app, SDKCoreHelper.OnConnectListener connectListener){
		if (HMApp.USER != null) {
			//初始化ClientUser信息
			ClientUser clientUser = new ClientUser(HMApp.USER.mobile);
			clientUser.setAppKey("YOUR_APP_KEY");
			clientUser.setAppToken("YOUR_APP_TOKEN");
			clientUser.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
			CCPAppManager.setClientUser(clientUser);
			SDKCoreHelper.getInstance().setConnectListener(connectListener);
			SDKCoreHelper.init(app, ECInitParams.LoginMode.FORCE_LOGIN);
		}
	}
}
