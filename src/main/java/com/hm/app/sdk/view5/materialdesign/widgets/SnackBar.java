/*
 * Builds the bar in code once, attaches it to the activity's content frame on show and detaches it
 * on dismiss or when the hide timer fires. The timer is a single Runnable posted on the bar
 * itself, so show and dismiss both cancel it with removeCallbacks on that same view. One instance
 * can be shown, dismissed and shown again, and it keeps its views between showings.
 */
package com.hm.app.sdk.view5.materialdesign.widgets;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.sdk.view5.materialdesign.utils.Utils;
import com.hm.app.sdk.view5.materialdesign.views.ButtonFlat;

/**
 * A dark bar along the bottom of the activity's content with a text and one flat button. It lies
 * over the content without blocking it. Unless set indeterminate it hides itself 3.5 s after show.
 */
public class SnackBar {

	private static final long DURATION = 3500;

	Activity activity;
	LinearLayout view;
	TextView textView;
	boolean indeterminate = false;

	/**
	 * Shared by show and dismiss so either one can cancel a hide that is still pending.
	 */
	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	/**
	 * The button runs onClickListener only; the listener dismisses the bar itself if it wants to.
	 */
	public SnackBar( Activity activity, String text, String buttonText, View.OnClickListener onClickListener ) {
		this.activity = activity;
		int padding = Utils.dpToPx( 8, activity.getResources() );

		view = new LinearLayout( activity );
		view.setGravity( Gravity.CENTER_VERTICAL );
		view.setBackgroundColor( 0xff333333 );
		// With padding at 8dp in pixels, this gives 24dp on the left and 8dp on the other sides.
		view.setPadding( padding * 3, padding, padding, padding );
		// Keeps taps on the bar from reaching the list below it.
		view.setClickable( true );

		textView = new TextView( activity );
		textView.setTextColor( 0xffffffff );
		textView.setTextSize( 14 );
		textView.setText( text );
		// Width 0 with weight 1 gives the text all the width the button leaves, which keeps the
		// button at the right end.
		view.addView( textView, new LinearLayout.LayoutParams( 0, ViewGroup.LayoutParams.WRAP_CONTENT, 1 ) );

		ButtonFlat button = new ButtonFlat( activity );
		button.setText( buttonText );
		button.setTextColor( 0xff54aef5 );
		button.setOnClickListener( onClickListener );
		view.addView( button );
	}

	/**
	 * An indeterminate bar stays until dismiss. Returns this so it can follow the constructor.
	 */
	public SnackBar setIndeterminate( boolean indeterminate ) {
		this.indeterminate = indeterminate;
		return this;
	}

	public void setText( String text ) {
		textView.setText( text );
	}

	/**
	 * Adds the bar to the bottom of android.R.id.content. Showing a bar that is already shown only
	 * restarts its timer.
	 */
	public void show() {
		if ( view.getParent() == null ) {
			ViewGroup content = (ViewGroup) activity.findViewById( android.R.id.content );
			content.addView( view, new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM ) );
		}
		// Cancels any earlier timer first, so a bar shown twice hides 3.5 s after the last show,
		// not after the first.
		view.removeCallbacks( hide );
		// The flag is read only here, so changing it while the bar is shown takes effect at the
		// next show.
		if ( !indeterminate ) {
			view.postDelayed( hide, DURATION );
		}
	}

	/**
	 * Safe to call when the bar is not shown.
	 */
	public void dismiss() {
		view.removeCallbacks( hide );
		if ( view.getParent() != null ) {
			( (ViewGroup) view.getParent() ).removeView( view );
		}
	}
}
