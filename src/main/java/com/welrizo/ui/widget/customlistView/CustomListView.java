/*
 * Keeps its children in step with a CustomAdapter and lays them out in wrapping rows. setAdapter
 * and notifyDataSetChanged both go through bindViews, which recreates all children and then
 * rewires item clicks. onMeasure counts rows and sizes the view, and onLayout places children with
 * the same wrap test, so the two must be changed together. The divider setters only store a gap
 * and request a new layout.
 */
package com.welrizo.ui.widget.customlistView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * A flow layout fed by a CustomAdapter: items are placed left to right and wrap to a new row when
 * the next one does not fit. dividerWidth is the gap between items in a row and dividerHeight the
 * gap between rows, in pixels.
 */
public class CustomListView extends ViewGroup {

    private CustomAdapter adapter;
    private int dividerWidth;
    private int dividerHeight;
    private int row;
    private AdapterView.OnItemClickListener onItemClickListener;

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(CustomAdapter adapter) {
        // Unlinking the old adapter stops its notifyDataSetChanged from rebuilding this list; the
        // new adapter must not be null, as it is written to next.
        if (this.adapter != null) {
            this.adapter.listView = null;
        }
        this.adapter = adapter;
        adapter.listView = this;
        bindViews();
    }

    /**
     * Asks the adapter for every item again, handing back the old child at the same position for
     * reuse.
     */
    void bindViews() {
        // Old children are kept before removeAllViews so each can be offered as convertView at the
        // same index; reuse is by position only, so getView must accept any view it made earlier.
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Every item becomes a child at once, so a large count means as many views.
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
            addView(view);
        }
        // The new children have no click listeners yet, so they are wired again here.
        setItemClicks();
    }

    /**
     * The listener gets null as the AdapterView, since this list is not one.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        setItemClicks();
    }

    private void setItemClicks() {
        if (onItemClickListener == null || adapter == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed per child when wired, and the adapter is read at click
                    // time.
                    onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                }
            });
        }
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        requestLayout();
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        requestLayout();
    }

    /**
     * The number of rows at the last measure; 0 before the first one or with no items.
     */
    public int getRow() {
        return row;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit nothing wraps and all items share one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, widest = 0;
        row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A new row starts when the item would pass the right edge, unless the row is empty.
            if (row == 0 || (x > 0 && x + dividerWidth + w > maxWidth)) {
                // The first row adds no gap; each later row first adds the previous row's height
                // plus dividerHeight. E.g. maxWidth 300, dividerWidth 10 and widths 100, 100, 100:
                // x goes 100, then 210, and 320 would pass 300, so the third item opens row 2;
                // rows of 40 with dividerHeight 8 give 40 + 8 + 40 = 88.
                if (row > 0) {
                    height += rowHeight + dividerHeight;
                }
                row++;
                x = w;
                rowHeight = child.getMeasuredHeight();
            } else {
                x += dividerWidth + w;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            widest = Math.max(widest, x);
        }
        // The last row is added after the loop; with no visible children rowHeight is 0 and the
        // content height stays 0.
        height += rowHeight;
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the bounds actually given, which may differ from the measured width.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), rowHeight = 0;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The same wrapping rule as onMeasure, so rows come out as measured.
            if (!first && x + dividerWidth + w > maxWidth) {
                y += rowHeight + dividerHeight;
                x = 0;
                rowHeight = 0;
            } else if (!first) {
                x += dividerWidth;
            }
            // x is relative to the left padding, and y already includes the top padding.
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
            first = false;
        }
    }
}
