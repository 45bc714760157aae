// Stand-in for the IM demo's file helper: VoiceHelper asks only whether external storage is mounted.
package com.yuntongxun.ecdemo.common.utils;

import android.os.Environment;

public class FileAccessor {

	public static boolean isExistExternalStore() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
