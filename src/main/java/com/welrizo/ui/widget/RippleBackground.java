/*
 * Draws the rings with a self-posting frame loop rather than an Animator. startRippleAnimation
 * records an uptime base and invalidates; each onDraw derives ring sizes from the time since that
 * base and asks for the next frame. stopRippleAnimation clears running, so the next draw returns
 * before posting, which ends the loop. A second start while running keeps the old base, so the
 * rings do not jump.
 */
package com.welrizo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that, while its animation runs, draws rings spreading from its centre behind
 * its children, like a radar looking for people.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 4;
    private static final long DURATION = 4000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless told otherwise.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
    }

    public void startRippleAnimation() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stopRippleAnimation() {
        running = false;
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return running;
    }

    /**
     * Each ring grows from 0 to the distance to the farthest corner in DURATION ms while fading
     * out. The rings start a quarter of DURATION apart, so one is always starting.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = (float) Math.hypot(cx, cy);
        long elapsed = SystemClock.uptimeMillis() - startTime;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Offsets are 0, 1000, 2000 and 3000 ms; at elapsed 500 the fractions are 0.125,
            // 0.375, 0.625 and 0.875, each a share of maxRadius (about 111.8 for a 200×100 view).
            float fraction = ((elapsed + i * DURATION / RIPPLE_COUNT) % DURATION) / (float) DURATION;
            // Alpha falls from 0x60 (96) to 0, e.g. 72 at fraction 0.25; the shift puts it in the
            // top byte over the fixed RGB bits.
            paint.setColor(0x54aef5 | ((int) ((1 - fraction) * 0x60) << 24));
            canvas.drawCircle(cx, cy, fraction * maxRadius, paint);
        }
        postInvalidateOnAnimation();
    }
}
