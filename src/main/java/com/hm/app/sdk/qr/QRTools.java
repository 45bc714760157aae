/*
 * Encodes text as a QR code bitmap sized for a given ImageView. createQRImage picks a square side
 * in pixels, asks ZXing's QRCodeWriter for a module matrix of that size, and copies the matrix
 * into ARGB pixels for the view.
 */
package com.hm.app.sdk.qr;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRTools {

	/**
	 * Draws text as a black-on-white QR code into iv. The side is the image view's layout width
	 * when the caller set one in pixels, else its current width, else 400 px. Text that cannot be
	 * encoded leaves the image unchanged.
	 */
	public static void createQRImage( String text, ImageView iv ) {
		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		// MATCH_PARENT and WRAP_CONTENT are negative and getWidth is 0 before layout, so a
		// wrap-content view that is not yet laid out gets 400 px.
		int size = lp != null && lp.width > 0 ? lp.width : ( iv.getWidth() > 0 ? iv.getWidth() : 400 );
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put( EncodeHintType.CHARACTER_SET, "utf-8" );
		// A one-module quiet zone around the code instead of ZXing's default of four.
		hints.put( EncodeHintType.MARGIN, 1 );
		try {
			BitMatrix matrix = new QRCodeWriter().encode( text, BarcodeFormat.QR_CODE, size, size, hints );
			int[] pixels = new int[size * size];
			for ( int y = 0; y < size; y++ ) {
				for ( int x = 0; x < size; x++ ) {
					// Row-major, at index y*size+x; set modules are opaque black and the rest
					// opaque white.
					pixels[y * size + x] = matrix.get( x, y ) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap( pixels, size, size, Bitmap.Config.ARGB_8888 );
			iv.setImageBitmap( bitmap );
		} catch ( WriterException e ) {
			e.printStackTrace();
		}
	}
}
