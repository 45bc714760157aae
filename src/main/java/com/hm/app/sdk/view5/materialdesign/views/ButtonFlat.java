/*
 * A TextView styled in code as a flat button. Both constructors call setAttributes, which sets
 * size, padding, text style and the ripple, so the layout's own values for these are replaced.
 */
package com.hm.app.sdk.view5.materialdesign.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.hm.app.sdk.view5.materialdesign.utils.Utils;

/**
 * A flat text button, as used for a dialog's accept and cancel: bold coloured text on no
 * background, with a ripple while pressed. The text comes from android:text or setText.
 */
public class ButtonFlat extends TextView {

	public ButtonFlat( Context context ) {
		this( context, null );
	}

	public ButtonFlat( Context context, AttributeSet attrs ) {
		super( context, attrs );
		setAttributes();
	}

	/**
	 * Runs after the TextView has read the layout attributes, so its minimum size, padding,
	 * typeface and colour are the ones that take effect.
	 */
	protected void setAttributes() {
		setMinimumHeight( Utils.dpToPx( 36, getResources() ) );
		setMinimumWidth( Utils.dpToPx( 64, getResources() ) );
		int padding = Utils.dpToPx( 8, getResources() );
		// Horizontal padding is twice the vertical: 16dp at the sides and 8dp above and below.
		setPadding( padding * 2, padding, padding * 2, padding );
		setGravity( Gravity.CENTER );
		setTypeface( Typeface.DEFAULT_BOLD );
		setTextColor( 0xff1e88e5 );
		// Makes the view take presses even when no click listener is set, so the ripple shows.
		setClickable( true );
		// View.setForeground exists only from API 23; older versions show no ripple.
		if ( Build.VERSION.SDK_INT >= 23 ) {
			setForeground( new RippleDrawable( ColorStateList.valueOf( 0x33000000 ), null, new ColorDrawable( Color.WHITE ) ) );
		}
	}
}
