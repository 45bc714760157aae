/*
 * Checks phone numbers: null or empty input gives false, and matches() must cover the whole
 * string.
 */
package com.hm.app.sdk.tool;

import android.text.TextUtils;

public class StringTool {

	/**
	 * 验证手机号: eleven digits starting with 13 to 19, e.g. 13800138000.
	 */
	public static boolean matePhoneNumber(String phone) {
		return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
	}
}
