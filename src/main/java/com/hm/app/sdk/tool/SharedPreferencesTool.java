/*
 * Reads and writes single preference values. The overload is chosen by the static type of the
 * default or value, so an int literal such as 0 goes to getInt, and a key stored as a long must be
 * read with a long default like 0L or the getter throws ClassCastException.
 */
package com.hm.app.sdk.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * All values live in the app's default preferences file.
 */
public class SharedPreferencesTool {

	private static SharedPreferences sp(Context ct) {
		return PreferenceManager.getDefaultSharedPreferences(ct);
	}

	public static String getSharedPreferences(Context ct, String key, String defValue) {
		return sp(ct).getString(key, defValue);
	}

	public static boolean getSharedPreferences(Context ct, String key, boolean defValue) {
		return sp(ct).getBoolean(key, defValue);
	}

	public static int getSharedPreferences(Context ct, String key, int defValue) {
		return sp(ct).getInt(key, defValue);
	}

	public static long getSharedPreferences(Context ct, String key, long defValue) {
		return sp(ct).getLong(key, defValue);
	}

	public static void setEditor(Context ct, String key, String value) {
		// commit() writes to disk on the calling thread before it returns, so every setter here
		// blocks that thread.
		sp(ct).edit().putString(key, value).commit();
	}

	public static void setEditor(Context ct, String key, boolean value) {
		sp(ct).edit().putBoolean(key, value).commit();
	}

	public static void setEditor(Context ct, String key, int value) {
		sp(ct).edit().putInt(key, value).commit();
	}

	public static void setEditor(Context ct, String key, long value) {
		sp(ct).edit().putLong(key, value).commit();
	}
}
