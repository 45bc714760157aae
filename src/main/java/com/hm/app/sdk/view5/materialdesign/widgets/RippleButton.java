/*
 * A TextView set up as a button. It is centred and clickable, and it fades while disabled. From
 * API 23 it also shows a pressed ripple.
 */
package com.hm.app.sdk.view5.materialdesign.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.hm.app.sdk.view5.materialdesign.utils.Utils;

/**
 * A text button with a ripple while pressed. The ripple is the foreground (API 23 and later), so
 * setBackgroundColor and a layout background keep working; a disabled button is drawn at half
 * opacity.
 */
public class RippleButton extends TextView {

	public RippleButton( Context context ) {
		this( context, null );
	}

	public RippleButton( Context context, AttributeSet attrs ) {
		super( context, attrs );
		setMinimumHeight( Utils.dpToPx( 36, getResources() ) );
		setGravity( Gravity.CENTER );
		// Clickable even without a listener, so the view still gets the pressed state that drives
		// the ripple.
		setClickable( true );
		if ( Build.VERSION.SDK_INT >= 23 ) {
			// The white ColorDrawable is the mask: it only bounds the ripple to the view, and its
			// colour is not drawn. Below API 23 nothing is set, so there is no pressed feedback.
			setForeground( new RippleDrawable( ColorStateList.valueOf( 0x33000000 ), null, new ColorDrawable( Color.WHITE ) ) );
		}
	}

	@Override
	public void setEnabled( boolean enabled ) {
		super.setEnabled( enabled );
		setAlpha( enabled ? 1f : 0.5f );
	}
}
