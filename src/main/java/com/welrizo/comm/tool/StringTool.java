/*
 * Static helpers built on width, which gives the half-units of one char. A char above 0xff counts
 * 2 and any other counts 1. getWordCount and substring both sum these half-units.
 */
package com.welrizo.comm.tool;

/**
 * Counts text the way it shows on screen: a Chinese (or other wide) character is one word, two
 * narrow characters make one word.
 */
public class StringTool {

	/**
	 * Drops a trailing ".0": 12.0 gives "12", and 12.5 stays "12.5".
	 */
	public static String getDoubleStr(double d) {
		String s = String.valueOf(d);
		if (s.endsWith(".0")) {
			s = s.substring(0, s.length() - 2);
		}
		return s;
	}

	/**
	 * 字数, rounded up: "中文" gives 2, "abc" gives 2, "中a" gives 2.
	 */
	public static int getWordCount(String s) {
		int half = 0;
		for (int i = 0; i < s.length(); i++) {
			half += width(s.charAt(i));
		}
		// Empty text gives 0.
		return (half + 1) / 2;
	}

	/**
	 * The longest beginning of s that is at most count words.
	 */
	public static String substring(String s, int count) {
		int half = 0;
		for (int i = 0; i < s.length(); i++) {
			half += width(s.charAt(i));
			// A count of 2 allows 4 half-units: "中文ab" passes 4 at 'a' (total 5), so the result is
			// "中文".
			if (half > count * 2) {
				return s.substring(0, i);
			}
		}
		return s;
	}

	private static int width(char c) {
		return c > 0xff ? 2 : 1;
	}
}
