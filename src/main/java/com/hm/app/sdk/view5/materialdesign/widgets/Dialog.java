/*
 * A dialog that builds its content in code: a vertical card holding a title, a message or custom
 * view, and a row of flat buttons. The constructor builds everything and sets it as the content,
 * and the button setters change the buttons already in that row. The window's own background is
 * made transparent so only the card shows.
 */
package com.hm.app.sdk.view5.materialdesign.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.sdk.view5.materialdesign.utils.Utils;
import com.hm.app.sdk.view5.materialdesign.views.ButtonFlat;

/**
 * A card-style dialog: a title, a message or any view, and flat cancel/accept buttons at the
 * bottom right. The buttons may be set before or after show(). Until a listener is set, accept
 * reads "确定" and dismisses, and cancel is hidden; an accept text of "" hides accept.
 */
public class Dialog extends android.app.Dialog {

	LinearLayout layout;
	TextView titleTextView;
	ButtonFlat buttonAccept;
	ButtonFlat buttonCancel;

	public Dialog( Context context, String title, String message ) {
		// The message is wrapped in a grey 16sp TextView and passed to the view constructor.
		this( context, title, messageView( context, message ) );
	}

	public Dialog( Context context, String title, View view ) {
		super( context );
		// Called before setContentView, as the platform requires for window features.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		int padding = Utils.dpToPx( 24, context.getResources() );

		layout = new LinearLayout( context );
		layout.setOrientation( LinearLayout.VERTICAL );
		// The bottom padding is only 8dp because the buttons bring their own padding.
		layout.setPadding( padding, padding, padding, Utils.dpToPx( 8, context.getResources() ) );
		GradientDrawable background = new GradientDrawable();
		background.setColor( Color.WHITE );
		background.setCornerRadius( Utils.dpToPx( 2, context.getResources() ) );
		layout.setBackgroundDrawable( background );
		// 80% of the screen width, as the app's other dialogs.
		layout.setMinimumWidth( (int) ( context.getResources().getDisplayMetrics().widthPixels * 0.8 ) );

		titleTextView = new TextView( context );
		titleTextView.setTextSize( 20 );
		titleTextView.setTextColor( 0xff212121 );
		titleTextView.setTypeface( Typeface.DEFAULT_BOLD );
		titleTextView.setPadding( 0, 0, 0, Utils.dpToPx( 16, context.getResources() ) );
		titleTextView.setText( title );
		// A null or empty title is hidden with GONE, so it takes no space.
		titleTextView.setVisibility( title == null || title.length() == 0 ? View.GONE : View.VISIBLE );
		layout.addView( titleTextView );

		if ( view != null ) {
			// The custom view fills the card's width; with a null view the title sits right above
			// the buttons.
			layout.addView( view, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		}

		LinearLayout buttons = new LinearLayout( context );
		// Right gravity puts the buttons at the right, and cancel, added first, sits to the left
		// of accept.
		buttons.setGravity( Gravity.RIGHT );
		buttons.setPadding( 0, Utils.dpToPx( 16, context.getResources() ), 0, 0 );
		buttonCancel = new ButtonFlat( context );
		buttonCancel.setVisibility( View.GONE );
		buttons.addView( buttonCancel );
		buttonAccept = new ButtonFlat( context );
		buttonAccept.setText( "确定" );
		// The default accept only closes the dialog; setOnAcceptButtonClickListener replaces it.
		buttonAccept.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				dismiss();
			}
		} );
		buttons.addView( buttonAccept );
		layout.addView( buttons, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );

		setContentView( layout );
		// The card draws its own white background, so the window's frame is removed.
		getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
	}

	private static View messageView( Context context, String message ) {
		TextView textView = new TextView( context );
		textView.setTextSize( 16 );
		textView.setTextColor( 0xff757575 );
		textView.setText( message );
		return textView;
	}

	/**
	 * The listener runs instead of the default dismiss, so it closes the dialog itself if it wants
	 * to.
	 */
	public void setOnAcceptButtonClickListener( String text, View.OnClickListener onClickListener ) {
		buttonAccept.setText( text );
		// A null or empty text hides the button; a null listener leaves it doing nothing when
		// clicked.
		buttonAccept.setVisibility( text == null || text.length() == 0 ? View.GONE : View.VISIBLE );
		buttonAccept.setOnClickListener( onClickListener );
	}

	public void setOnCancelButtonClickListener( String text, View.OnClickListener onClickListener ) {
		buttonCancel.setText( text );
		buttonCancel.setVisibility( text == null || text.length() == 0 ? View.GONE : View.VISIBLE );
		// The grey text tells cancel apart from the blue accept.
		buttonCancel.setTextColor( 0xff757575 );
		// Like accept, the dialog stays open unless the listener dismisses it.
		buttonCancel.setOnClickListener( onClickListener );
	}
}
