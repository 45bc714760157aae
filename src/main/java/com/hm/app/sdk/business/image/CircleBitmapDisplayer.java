/*
 * Image-loader displayer that shows each loaded bitmap as a circle. toCircle draws the source
 * through a shader into a new square bitmap, and display hands that bitmap to the target view. The
 * side of the result is the source's shorter side, and the source bitmap is only read, never drawn
 * on.
 */
package com.hm.app.sdk.business.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the loaded image cut to a circle: the centre square of the bitmap, with everything outside
 * the inscribed circle transparent.
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(toCircle(bitmap));
	}

	private static Bitmap toCircle(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// CLAMP would repeat edge pixels outside the source, but the circle never reaches past it.
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Moves the centre of the source onto the centre of the square.
		Matrix matrix = new Matrix();
		// A 300x200 source gives size 200 and a shift of -50 on x and 0 on y, so source columns 50
		// to 249 fill the square.
		matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		float r = size / 2f;
		new Canvas(output).drawCircle(r, r, r, paint);
		return output;
	}
}
