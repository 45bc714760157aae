/*
 * Adds text-based access to the platform RadioGroup: setCheckedText walks only the direct
 * children, while getCheckedRadioButtonText looks the checked id up with findViewById, which also
 * searches deeper descendants.
 */
package com.welrizo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

/**
 * A RadioGroup whose choice is read and set by the text of its RadioButton children, for forms
 * that send the chosen label (for example "普通") as the value.
 */
public class RadioGroup extends android.widget.RadioGroup {

    public RadioGroup(Context context) {
        super(context);
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checks the first child RadioButton whose text equals text. No match leaves the choice as it
     * was.
     */
    public void setCheckedText(String text) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The match is exact and case-sensitive; a null text never matches, so nothing
            // changes.
            if (child instanceof RadioButton && ((RadioButton) child).getText().toString().equals(text)) {
                ((RadioButton) child).setChecked(true);
                return;
            }
        }
    }

    /**
     * The checked button's text, or "" when none is checked.
     */
    public String getCheckedRadioButtonText() {
        int id = getCheckedRadioButtonId();
        // NO_ID means no button is checked, so no lookup is made.
        View child = id == View.NO_ID ? null : findViewById(id);
        // instanceof is false for null, so a missing view also yields "".
        return child instanceof RadioButton ? ((RadioButton) child).getText().toString() : "";
    }
}
