/*
 * Opens the dialer; ACTION_DIAL only fills in the number and the user still places the call, so no
 * call permission is needed.
 */
package com.hm.app.sdk.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemTool {

	/**
	 * 拨打电话: opens the dialer with the number filled in.
	 */
	public static void callTel(Context ct, String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		ct.startActivity(intent);
	}
}
