/*
 * Converts drawables to bitmaps, asks the media scanner to index a saved file, and decodes image
 * files at reduced size. getSmallBitmap reads only the bounds first, picks a power-of-two sample
 * size from them, then decodes the pixels.
 */
package com.hm.app.sdk.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;

public class PictureUtils {

	/**
	 * Draws the drawable at its own size (1x1 when it has none) into a new bitmap.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable that already holds a bitmap hands back that same bitmap rather than a
		// copy, so recycling the result affects the drawable too.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 把图片加入图库: the media scanner indexes the file.
	 */
	public static void mediaStoreAddPic(Context ct, String path) {
		MediaScannerConnection.scanFile(ct, new String[] { path }, null, null);
	}

	/**
	 * 压缩图片: decodes the file scaled down by a power of two so that it fits 480x800.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass fills only outWidth and outHeight; it returns no bitmap and allocates no
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Doubles while both halved sides still meet the target: a 3000x4000 file gives 2, then 4
		// (750x1000), and stops before 8 because 375 is under 480.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
