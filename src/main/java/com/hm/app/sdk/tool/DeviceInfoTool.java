/*
 * Reads this app's own version code and name from the package manager. Both getters share
 * packageInfo, which turns a failed lookup into null, so they return 0 or "" instead of throwing.
 */
package com.hm.app.sdk.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DeviceInfoTool {

	/**
	 * 版本号 (versionCode), 0 when unknown.
	 */
	public static int getVersion(Context ct) {
		PackageInfo info = packageInfo(ct);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 版本名称 (versionName), "" when unknown.
	 */
	public static String getVersionName(Context ct) {
		PackageInfo info = packageInfo(ct);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo packageInfo(Context ct) {
		try {
			// Flags 0 asks for no extra sections; the version fields are part of the basic record.
			return ct.getPackageManager().getPackageInfo(ct.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
