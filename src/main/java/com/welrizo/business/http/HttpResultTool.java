/*
 * Interprets the status field of a parsed HttpResultDomain and shows the server message as a toast
 * when the status is not the expected one.
 */
package com.welrizo.business.http;

import android.content.Context;
import android.widget.Toast;

import com.hm.app.sdk.view.CustomToast;
import com.welrizo.android.app.HMApp;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.ui.activity.login.LoginActivity;

public class HttpResultTool extends com.hm.app.sdk.business.html.HttpResultTool {

	/**
	 * 检查系统级错误码
	 * 
	 * @param ct
	 * @param domain
	 * @return
	 */
	public static boolean checkSysError(Context ct, HttpResultDomain domain) {
		boolean ok = false;
		if (domain != null) {
			// Only status 200 passes here; a null domain returns false without a toast.
			if (domain.status == 200) {
				ok = true;
			} else {
				CustomToast.makeText(ct, domain.message, Toast.LENGTH_SHORT) .show();
			}
		}
		return ok;
	}

	/**
	 * 检查业务错误码
	 * 
	 * @param ct
	 *            上下文
	 * @param domain
	 *            返回值
	 * @return 检查成功返回true
	 */
	public static boolean checkErrors(Context ct, HttpResultDomain domain) {
		boolean ok = false;
		if (domain != null) {
			switch (domain.status) {
			// Here success is status 0, which returns at once with no toast.
			case 0://0 正确返回 
				return true;
				
			case 2:
			case 3:// 2、3 退出登录
				// Statuses 2 and 3 schedule LoginOut on HMApp.handler 1000 ms later unless the
				// caller is LoginActivity; they then still toast and return false, like every
				// other non-zero status.
				if(!(ct instanceof LoginActivity)){// 登录页面不退出登录
					HMApp.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							HMApp.getInstance().LoginOut();
							
						}
					},1000);
				}
				break;

			default:
				break;
			}
			// 提示错误信息
			CustomToast.makeText(ct, domain.message, Toast.LENGTH_SHORT) .show();
		}
		return ok;
	}

}
