/*
 * Resolves a Uri to a file path. File uris and uris without a scheme give their own path. Content
 * uris are looked up in the DATA column through the content resolver.
 */
package com.welrizo.comm.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class URLUtlisTool {

	/**
	 * The file path behind a file or content uri. A content uri the media store cannot resolve
	 * gives the uri's own path.
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String data = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// Any content uri is queried for the images DATA column. A provider without that
			// column gives index -1, so the uri's path is returned.
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data != null ? data : uri.getPath();
	}
}
