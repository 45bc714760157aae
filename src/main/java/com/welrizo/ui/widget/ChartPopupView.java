/*
 * Custom view that draws one text value at a settable position with a teal paint at 40 px text
 * size. Callers set value, startX and startY, and the view draws them on its next onDraw, so value
 * needs to be set before the first draw.
 */
package com.welrizo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ChartPopupView extends View {
    private static final String TAG = ChartPopupView.class.getSimpleName();
    private Paint textPaint = new Paint();
    private Paint paint = new Paint();
    private String value;
    private float startX;
    private float startY;

    public ChartPopupView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paint settings are reapplied on every draw, so changes made to them elsewhere last only
        // until the next frame.
        renderPaint();
        canvas.drawText(value, startX, startY, textPaint);
        super.onDraw(canvas);
    }

    public void renderPaint() {
        paint.setColor(Color.parseColor("#97aca5"));
        paint.setStyle(Paint.Style.FILL);

        textPaint.setColor(Color.parseColor("#40a9b7"));
        // The size is in pixels, so the text does not scale with screen density.
        textPaint.setTextSize(40);
        textPaint.setStyle(Paint.Style.FILL);
    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
