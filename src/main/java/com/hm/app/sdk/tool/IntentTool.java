/*
 * Intent helpers: thin launchers that start an activity by class or by a ready intent, with or
 * without a request code, and builders for intents that open an address or an Excel file in
 * another app.
 */
package com.hm.app.sdk.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class IntentTool {

	public static void startActivity(Context ct, Class<?> cls) {
		startActivity(ct, new Intent(ct, cls));
	}

	public static void startActivity(Context ct, Intent intent) {
		// A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK on the intent, which this
		// method does not add.
		ct.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		startActivityForResult(activity, new Intent(activity, cls), requestCode);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		// The result comes back to activity's onActivityResult with the same requestCode.
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 下载文件: hands the address to whatever app views it (usually the browser).
	 */
	public static Intent getDownloadlFileIntent(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// BROWSABLE limits the match to apps that accept links.
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		return intent;
	}

	/**
	 * 打开Excel文件. startActivity throws when no app opens spreadsheets.
	 */
	public static Intent getExcelFileIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// setDataAndType sets both fields together; setting them one after the other would clear
		// the first.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
		return intent;
	}
}
