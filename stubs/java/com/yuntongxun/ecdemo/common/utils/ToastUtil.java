// Stand-in for the IM demo's toast helper: shows a string resource with the application context.
package com.yuntongxun.ecdemo.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.yuntongxun.ecdemo.common.CCPAppManager;

public class ToastUtil {

	public static void showMessage(int resId) {
		Context ct = CCPAppManager.getContext();
		if (ct != null) {
			Toast.makeText(ct, resId, Toast.LENGTH_SHORT).show();
		}
	}
}
