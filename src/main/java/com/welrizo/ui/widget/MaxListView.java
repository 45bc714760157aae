/*
 * Rewrites the height spec in onMeasure before the normal ListView measuring, turning it into
 * AT_MOST with a cap.
 */
package com.welrizo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that grows with its rows up to a maximum height and scrolls beyond it.
 */
public class MaxListView extends ListView {

    /**
     * -1 means there is no limit until setMaxHeight is called.
     */
    private int maxHeight = -1;

    public MaxListView(Context context) {
        super(context);
    }

    public MaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In pixels; a value of 0 or less means no limit.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Requests a new layout so a new cap takes effect at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // The rows' full height is measured, capped at maxHeight. A parent that allows less
            // keeps its smaller limit.
            int size = MeasureSpec.getSize(heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                size = maxHeight;
            }
            // Even an exact parent height becomes AT_MOST. With maxHeight 300, EXACTLY 500 gives
            // at most 300, AT_MOST 200 keeps 200, and UNSPECIFIED gives 300.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
