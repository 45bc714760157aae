/*
 * Turns the view's own scroll and resize callbacks into one int code for a single optional
 * ScrollListener; with no listener set, both overrides only do the ScrollView work.
 */
package com.welrizo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports to a listener which way it moves: 1 when scrolled down, 2 when
 * scrolled up, and 10 when it gets shorter, as when the soft keyboard opens over a resizing window.
 */
public class MyScrollView extends ScrollView {

    private ScrollListener scrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only vertical moves count: a horizontal change leaves t equal to oldt and sends nothing,
        // while t=120 after oldt=80 sends 1.
        if (scrollListener != null && t != oldt) {
            scrollListener.scrollOritention(t > oldt ? 1 : 2);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, which is not a shrink.
        if (scrollListener != null && oldh > 0 && h < oldh) {
            // Growth, such as 1100 back to 1800, sends nothing.
            scrollListener.scrollOritention(10);
        }
    }

    /**
     * All three codes arrive through this one method.
     */
    public interface ScrollListener {
        void scrollOritention(int oritention);
    }
}
