/*
 * Gives a FrameLayout a pressed ripple that covers its children, set once in the constructor;
 * nothing else is overridden, so calling setForeground later replaces the ripple.
 */
package com.hm.app.sdk.view5;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container that shows a ripple over its children while it is pressed. The ripple is the
 * platform RippleDrawable set as the FrameLayout foreground, bounded by the layout; before API 21
 * the layout only behaves as a FrameLayout.
 */
public class MaterialRippleLayout extends FrameLayout {

	public MaterialRippleLayout( Context context ) {
		// Creating the layout in code goes through the same constructor, with no attributes.
		this( context, null );
	}

	public MaterialRippleLayout( Context context, AttributeSet attrs ) {
		super( context, attrs );
		// RippleDrawable exists only from API 21. The white mask only bounds the ripple, it is not
		// drawn.
		if ( Build.VERSION.SDK_INT >= 21 ) {
			// ColorStateList.valueOf uses one ripple colour for every state; with null content,
			// the children are all that is drawn under the ripple.
			setForeground( new RippleDrawable( ColorStateList.valueOf( 0x33000000 ), null, new ColorDrawable( Color.WHITE ) ) );
		}
	}
}
