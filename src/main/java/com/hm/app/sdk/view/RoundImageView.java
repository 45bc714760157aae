/*
 * Overrides only onDraw; the buffer bitmap and its Canvas are made again only when the view's size
 * changes.
 */
package com.hm.app.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image clipped to the largest circle centred in the view. The image
 * is first drawn as ImageView would draw it (scale type included) into an off-screen bitmap, which
 * then fills the circle.
 */
public class RoundImageView extends ImageView {
	private Bitmap buffer;
	private Canvas bufferCanvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// With no image, or before layout gives the view a size, this method draws nothing.
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		// The buffer is kept while the size stays the same.
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);
		}
		// Clearing to transparent keeps the last frame from showing through where the new image is
		// transparent or smaller than the view.
		buffer.eraseColor(0);
		super.onDraw(bufferCanvas);
		// A new shader each time, so the freshly drawn pixels are the ones used.
		paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The radius is half the shorter side: a 100x60 view gets a circle of radius 30 centred at
		// (50, 30), so the sides are cut off.
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}
}
