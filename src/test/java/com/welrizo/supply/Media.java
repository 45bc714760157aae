/*
 * Serves file paths chosen by a test as a media-store provider, which SupplyTestCase registers
 * under the authority "media" before each test. deviceFile() adds paths to the shared static list,
 * and query() filters that list into a cursor for the photo picker and the file scan.
 */
package com.welrizo.supply;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for the tests: lists the files a test put on the device. The photo
 * picker asks for pictures, the file picker for files whose path ends with ".key".
 */
public class Media extends ContentProvider {

	/**
	 * This list is static, so it is shared by every provider instance; SupplyTestCase clears it
	 * before each test.
	 */
	static final List<String> files = new ArrayList<String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String[] columns = projection != null ? projection : new String[] { "_id", "_data", "_size" };
		MatrixCursor c = new MatrixCursor(columns);
		// A first selection argument that begins with % is taken as a suffix, so "%.xlsx" becomes
		// ".xlsx". Any other argument means a picture query.
		String suffix = args != null && args.length > 0 && args[0].startsWith("%") ? args[0].substring(1) : null;
		for (String f : files) {
			boolean picture = f.endsWith(".png") || f.endsWith(".jpg");
			// A path counts as a picture only if it ends exactly in .png or .jpg. For a suffix
			// query, the path is lower-cased before the comparison but the suffix is not.
			if (suffix == null ? !picture : !f.toLowerCase().endsWith(suffix))
				continue;
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
				row[i] = columns[i].equals("_data") ? f : columns[i].equals("_size") ? new File(f).length() : c.getCount() + 1;
			c.addRow(row);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
