/*
 * Sets badge defaults after the superclass has applied the layout attributes. The background, text
 * colour and text size are set only where the layout left them unset. Centring, minimum size and
 * padding are always set.
 */
package com.welrizo.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small red badge with white text, for counts such as new messages. The layout's own background
 * and text settings win over these defaults.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super has already applied any layout background, so null means none was given.
        if (getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.RED);
            // A large radius makes a short text a circle and a longer one a pill.
            background.setCornerRadius(dp(10));
            setBackgroundDrawable(background);
        }
        // Looks only for an android:textColor attribute on the view in the layout. Without attrs,
        // the default always applies.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(Color.WHITE);
        }
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize") == null) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
        setGravity(Gravity.CENTER);
        setMinWidth(dp(18));
        setMinHeight(dp(18));
        setPadding(dp(5), 0, dp(5), 0);
    }

    /**
     * Converts dp to pixels and truncates: 18dp at density 1.5 gives 27.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
