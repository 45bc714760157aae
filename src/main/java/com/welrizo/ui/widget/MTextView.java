/*
 * A plain TextView subclass whose only addition, setMText, passes the text with its spans straight
 * to setText.
 */
package com.welrizo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for mixed Chinese and Latin text, such as comments with names and HTML colours.
 */
public class MTextView extends TextView {

    public MTextView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from layout XML, which passes the attributes in.
     */
    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the text with its spans (for example Html.fromHtml colours). The platform layout
     * already breaks Chinese text between any two characters, so no own line breaking is needed.
     */
    public void setMText(CharSequence text) {
        setText(text);
    }
}
