/*
 * Draws a two-state switch and toggles it on a tap. The checked field is the only state: it is
 * read from attributes, flipped by a tap or set by setChecked, and onDraw paints the track and
 * thumb from it. changeBackground only requests a redraw.
 */
package com.hm.app.sdk.view5.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hm.app.sdk.view5.materialdesign.utils.Utils;

/**
 * An on/off switch drawn on the canvas: a rounded track with a round thumb at its left (off) or
 * right (on) end. It works like CheckBox: the initial state comes from the res-auto "checked"
 * attribute, and only taps notify the listener.
 */
public class Switch extends View {

	/**
	 * The checked attribute is read under the app's own namespace, so it is written app:checked in
	 * layouts.
	 */
	static final String MATERIALDESIGNXML = "http://schemas.android.com/apk/res-auto";
	static final int COLOR_ON = 0xff1e88e5;
	boolean checked = false;
	Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
	RectF track = new RectF();

	OnCheckListener onCheckListener;

	public Switch( Context context, AttributeSet attrs ) {
		super( context, attrs );

		setAttributes( attrs );
	}

	protected void setAttributes( AttributeSet attrs ) {
		setMinimumHeight( Utils.dpToPx( 48, getResources() ) );
		setMinimumWidth( Utils.dpToPx( 56, getResources() ) );
		setBackgroundColor( Color.TRANSPARENT );

		// With no attributes, as when created in code with null, the switch starts off.
		checked = attrs != null && attrs.getAttributeBooleanValue( MATERIALDESIGNXML, "checked", false );
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		// Uses the 56dp by 48dp minimums unless the parent gives an exact size.
		setMeasuredDimension( resolveSize( getSuggestedMinimumWidth(), widthMeasureSpec ),
				resolveSize( getSuggestedMinimumHeight(), heightMeasureSpec ) );
	}

	/**
	 * The track is 36dp x 14dp with a 10dp thumb radius, drawn at the right end of the
	 * view and centred vertically.
	 */
	@Override
	protected void onDraw( Canvas canvas ) {
		float trackWidth = Utils.dpToPx( 36, getResources() );
		float trackHeight = Utils.dpToPx( 14, getResources() );
		float thumb = Utils.dpToPx( 10, getResources() );
		// The extra 2dp leaves room for the thumb's shadow at the right edge.
		float right = getWidth() - getPaddingRight() - thumb - Utils.dpToPx( 2, getResources() );
		float cy = getHeight() / 2f;
		// The track is anchored at the right edge, so any extra width the view gets is left blank
		// on its left.
		track.set( right - trackWidth, cy - trackHeight / 2, right, cy + trackHeight / 2 );

		// When checked, the track is COLOR_ON with its alpha replaced by half opacity; when off it
		// is grey.
		paint.setColor( checked ? ( COLOR_ON & 0x00ffffff ) | 0x80000000 : 0xffbdbdbd );
		canvas.drawRoundRect( track, trackHeight / 2, trackHeight / 2, paint );
		paint.setColor( checked ? COLOR_ON : ( isEnabled() ? 0xfff1f1f1 : 0xffbdbdbd ) );
		paint.setShadowLayer( Utils.dpToPx( 1, getResources() ), 0, Utils.dpToPx( 1, getResources() ), 0x44000000 );
		// The thumb is centred on the track's end, so it overhangs the track by its radius on each
		// side.
		canvas.drawCircle( checked ? track.right : track.left, cy, thumb, paint );
		// The paint is shared, so the shadow is cleared before the next draw of the track, which
		// must have none.
		paint.clearShadowLayer();
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		if ( isEnabled() ) {
			if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
				// Keeps a scrolling parent from taking the tap.
				if ( getParent() != null )
					getParent().requestDisallowInterceptTouchEvent( true );
			} else if ( event.getAction() == MotionEvent.ACTION_UP ) {
				// Toggles only when the finger is lifted inside the view, so lifting outside
				// cancels the tap.
				if ( event.getX() <= getWidth() && event.getX() >= 0 && event.getY() <= getHeight() && event.getY() >= 0 ) {
					checked = !checked;

					if ( onCheckListener != null )
						onCheckListener.onCheck( this, checked );
					// Redraws after the listener runs, so the listener sees the new value before
					// the thumb moves.
					changeBackground();
				}
			}
		}

		// Always consumes the event, as CheckBox does.
		return true;
	}

	public void changeBackground() {
		invalidate();
	}

	/**
	 * Does not notify onCheckListener. Only taps do.
	 */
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
		public void onCheck( Switch view, boolean isCheck );
	}
}
