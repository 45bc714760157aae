/*
 * Overrides only onMeasure. It replaces the parent's height spec and passes the width spec through
 * unchanged.
 */
package com.welrizo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that takes the full height of all its rows, for use inside a ScrollView, where a
 * GridView would otherwise show one row and scroll on its own.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can hold makes GridView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift keeps the size within the 30 bits left after the two mode bits of a
        // MeasureSpec.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
