/*
 * Reports the type of network the device is connected to, taken from the connectivity service's
 * active network.
 */
package com.hm.app.sdk.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTool {

	/**
	 * 网络类型: ConnectivityManager's type of the connected network (0 mobile, 1 wifi ...), -1
	 * when there is none.
	 */
	public static int NetworkType(Context ct) {
		ConnectivityManager cm = (ConnectivityManager) ct.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that is still connecting or has dropped counts as none, just like a missing
		// service or no active network.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
