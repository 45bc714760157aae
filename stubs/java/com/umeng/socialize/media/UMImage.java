// Stands in for Umeng social's share image: made from an image URL (ShareTool) or a bitmap (the QR card in DialogHelper); it is only kept.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	private String url;
	private Bitmap bitmap;

	public UMImage(Context ctx, String url) {
		this.url = url;
	}

	public UMImage(Context ctx, Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
