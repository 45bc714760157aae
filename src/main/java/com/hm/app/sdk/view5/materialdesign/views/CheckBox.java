/*
 * A toggle at least 48 dp square that shows one of two drawables in a centered ImageView. The
 * initial state comes from the checked attribute in the app namespace. A touch released inside the
 * bounds flips the state, notifies the listener and then swaps the image. setChecked changes the
 * state and image without notifying the listener.
 */
package com.hm.app.sdk.view5.materialdesign.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hm.app.sdk.R;
import com.hm.app.sdk.view5.materialdesign.utils.Utils;

public class CheckBox extends RelativeLayout {

	static final String MATERIALDESIGNXML = "http://schemas.android.com/apk/res-auto";
	ImageView iv;
	boolean checked = false;
	
	OnCheckListener onCheckListener;
	
	public CheckBox( Context context, AttributeSet attrs ) {
		super( context, attrs );
		
		setAttributes( attrs );
	}
	
	/**
	 * attrs has to be non-null, because the checked attribute is read from it directly.
	 */
	protected void setAttributes( AttributeSet attrs ) {
		setMinimumHeight( Utils.dpToPx( 48, getResources() ) );
        //set default width of layout
        setMinimumWidth(Utils.dpToPx(48,getResources()));
        //set color of background of view
        setBackgroundColor( Color.TRANSPARENT );

        checked = attrs.getAttributeBooleanValue( MATERIALDESIGNXML, "checked", false );
        
		iv = new ImageView( getContext() );
		// Sets the image before the view is added, so the first draw already matches checked.
		changeBackground();
		
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		// -1 equals RelativeLayout.TRUE, which turns the centering rule on.
		p.addRule( RelativeLayout.CENTER_IN_PARENT, -1 );
		
		addView( iv, p );
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		invalidate();
		
		if (isEnabled()) {
			// ACTION_DOWN does nothing here, but the method still returns true, which lets this
			// view receive the later ACTION_UP.
			if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
				
			} else if (event.getAction() == MotionEvent.ACTION_UP ) {
				// A release outside the view, such as after dragging the finger away, leaves the
				// state unchanged.
				if (event.getX() <= getWidth() && event.getX() >= 0 && event.getY() <= getHeight() && event.getY() >= 0 ) {
					checked = !checked;
					
					// The listener sees the new value before the image changes.
					if ( onCheckListener != null )
						onCheckListener.onCheck( this, checked );
					changeBackground();
				}
			}
		}
		
		return true;

	}
	
	public void changeBackground() {
		iv.setImageResource( checked ? R.drawable.img_checked : R.drawable.img_uncheck );
	}
	
	public void setChecked( boolean check ) {
		checked = check;
		changeBackground();
	}
	
	public boolean isCheck() {
		return checked;
	}
	
	public void setOncheckListener( OnCheckListener onCheckListener ) {
		this.onCheckListener = onCheckListener;
	}
	
	public interface OnCheckListener {
		public void onCheck( CheckBox view, boolean isCheck );
	}
}
