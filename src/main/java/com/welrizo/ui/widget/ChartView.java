/*
 * Draws HttpTendencyDomain entries in list order. The constructor keeps the caller's list, and
 * onDraw reads it on every pass, scaling prices between the lowest and highest in the list. Paints
 * are configured once in the constructor. linePaint serves both the line and the dots by switching
 * its style.
 */
package com.welrizo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.welrizo.domain.HttpTendencyDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * A small price trend: one point per month from left to right, joined by a line, with the month
 * under each point and the price above it. The lowest price sits near the bottom and the highest
 * near the top; equal prices draw a flat line across the middle.
 */
public class ChartView extends View {
    private List<HttpTendencyDomain> points;
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint gridPaint = new Paint();

    public ChartView(Context context, List<HttpTendencyDomain> points) {
        super(context);
        this.points = points == null ? new ArrayList<HttpTendencyDomain>() : points;
        linePaint.setColor(Color.parseColor("#40a9b7"));
        linePaint.setStrokeWidth(dp(2));
        textPaint.setColor(Color.parseColor("#757575"));
        textPaint.setTextSize(dp(10));
        textPaint.setTextAlign(Paint.Align.CENTER);
        gridPaint.setColor(Color.parseColor("#e0e0e0"));
    }

    public ChartView(Context context, AttributeSet attrs) {
        // The cast picks the List constructor, since a bare null would match both constructors.
        // The attributes are ignored and the chart starts empty.
        this(context, (List<HttpTendencyDomain>) null);
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 160dp high unless the parent fixes the height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize gives 160dp when unbounded, the smaller of 160dp and the limit under
        // AT_MOST, and the parent's size when it is exact.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) dp(160), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = points.size();
        if (n == 0) {
            return;
        }
        // Room above the top point for its price and below the bottom one for the months.
        float left = dp(24), right = getWidth() - dp(24);
        // The bottom margin leaves 28dp for the month labels, which are drawn 10dp above the
        // view's bottom edge.
        float top = dp(24), bottom = getHeight() - dp(28);
        double min = points.get(0).price, max = min;
        for (HttpTendencyDomain p : points) {
            min = Math.min(min, p.price);
            max = Math.max(max, p.price);
        }

        // Three guide lines: bottom, middle and top of the price range.
        for (int i = 0; i < 3; i++) {
            float y = bottom - (bottom - top) * i / 2;
            canvas.drawLine(left, y, right, y, gridPaint);
        }

        float[] xs = new float[n];
        float[] ys = new float[n];
        Path path = new Path();
        for (int i = 0; i < n; i++) {
            // With n = 3, x lands at left, the midpoint and right. Prices 10, 20 and 15 put y at
            // bottom, top and halfway between.
            HttpTendencyDomain p = points.get(i);
            // A single point sits in the middle; otherwise the points spread evenly.
            xs[i] = n == 1 ? (left + right) / 2 : left + (right - left) * i / (n - 1);
            // The max == min case avoids dividing by zero when all prices are equal.
            ys[i] = max == min ? (top + bottom) / 2 : (float) (bottom - (bottom - top) * (p.price - min) / (max - min));
            if (i == 0) {
                path.moveTo(xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        // The path is stroked before the style switches to FILL for the dots. The order matters
        // because both use linePaint.
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, linePaint);

        linePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < n; i++) {
            HttpTendencyDomain p = points.get(i);
            canvas.drawCircle(xs[i], ys[i], dp(3), linePaint);
            canvas.drawText(p.month + "月", xs[i], getHeight() - dp(10), textPaint);
            // Price labels sit 8dp above each dot, and the 24dp top margin leaves room for the
            // highest one.
            canvas.drawText(formatPrice(p.price), xs[i], ys[i] - dp(8), textPaint);
        }
    }

    /**
     * Whole prices lose the ".0", so 120.0 shows as "120" and 120.5 as "120.5".
     */
    private static String formatPrice(double price) {
        // NaN fails the equality and prints "NaN". Infinities are excluded because casting them to
        // long would give Long.MAX_VALUE or Long.MIN_VALUE.
        return price == Math.floor(price) && !Double.isInfinite(price) ? String.valueOf((long) price) : String.valueOf(price);
    }
}
