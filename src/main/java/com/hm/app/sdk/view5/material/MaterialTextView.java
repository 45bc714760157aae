/*
 * A TextView that puts a pressed ripple over its text on API 23 and later, set once when it is
 * created.
 */
package com.hm.app.sdk.view5.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows a ripple over its text while it is pressed. The background stays free for
 * the layout or for setBackgroundColor, because the ripple is the foreground (API 23 and later).
 */
public class MaterialTextView extends TextView {

	public MaterialTextView( Context context ) {
		// Creating the view in code uses the same path, with null attributes.
		this( context, null );
	}

	public MaterialTextView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		// View.setForeground exists only from API 23; older versions show no ripple.
		if ( Build.VERSION.SDK_INT >= 23 ) {
			// The white mask keeps the ripple within the view's bounds; the ripple colour is the
			// same for every state.
			setForeground( new RippleDrawable( ColorStateList.valueOf( 0x33000000 ), null, new ColorDrawable( Color.WHITE ) ) );
		}
	}
}
