/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex digits.
 */
package com.hm.app.sdk.tool;

import java.security.MessageDigest;

public class MD5Tool {

	/**
	 * 计算字符串的MD5摘要
	 * @param str	原字符串（按UTF-8编码）
	 * @return 32位小写十六进制字符串，出错时返回null
	 */
	public static String stringMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a negative byte into 0 to 255, so -1 prints as ff rather than as
				// a sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
