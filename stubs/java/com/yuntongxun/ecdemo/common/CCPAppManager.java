// Stand-in for the IM demo's holder of the logged-in chat user and the application context.
package com.yuntongxun.ecdemo.common;

import android.content.Context;

import com.yuntongxun.ecdemo.core.ClientUser;

public class CCPAppManager {

	private static Context sContext;
	private static ClientUser sClientUser;

	public static Context getContext() {
		return sContext;
	}

	public static void setContext(Context context) {
		sContext = context == null ? null : context.getApplicationContext();
	}

	/**
	 * Null until IMTool.init sets the user; cleared again by SDKCoreHelper.logout.
	 */
	public static ClientUser getClientUser() {
		return sClientUser;
	}

	public static void setClientUser(ClientUser user) {
		sClientUser = user;
	}
}
