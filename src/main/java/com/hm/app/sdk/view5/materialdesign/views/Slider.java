/*
 * Draws a slider with a bar and a thumb, and maps touch x to a whole value. onTouchEvent sets
 * value from the finger position and notifies the listener; onDraw places the thumb from value,
 * min and max. The setters only store and redraw, so a caller sets min and max before setValue for
 * the clamp to use the right range.
 */
package com.hm.app.sdk.view5.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hm.app.sdk.view5.materialdesign.utils.Utils;

/**
 * A horizontal slider drawn on the canvas: a grey bar, the part left of the thumb in colour, and a
 * round thumb. Dragging picks a whole number between min and max; the listener hears each change
 * made by touch, not setValue.
 */
public class Slider extends View {

	static final int COLOR = 0xff1e88e5;
	int max = 100;
	int min = 0;
	/**
	 * setMin and setMax leave value as it is; only setValue and touches keep it inside the range.
	 */
	int value = 0;
	Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );

	OnValueChangedListener onValueChangedListener;

	public Slider( Context context ) {
		this( context, null );
	}

	public Slider( Context context, AttributeSet attrs ) {
		super( context, attrs );
		setMinimumHeight( Utils.dpToPx( 48, getResources() ) );
		setMinimumWidth( Utils.dpToPx( 80, getResources() ) );
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		// Uses the 80dp by 48dp minimums from the constructor unless the parent gives an exact
		// size.
		setMeasuredDimension( resolveSize( getSuggestedMinimumWidth(), widthMeasureSpec ),
				resolveSize( getSuggestedMinimumHeight(), heightMeasureSpec ) );
	}

	/** The bar runs between the thumb radius from each side, so the thumb never leaves the view. */
	private float left() {
		return getPaddingLeft() + Utils.dpToPx( 10, getResources() );
	}

	private float right() {
		return getWidth() - getPaddingRight() - Utils.dpToPx( 10, getResources() );
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		float cy = getHeight() / 2f;
		// Example: min 0, max 100, value 25 and a bar from 20 to 220 put the thumb at x 70. When
		// max is not above min, the thumb stays at the left end.
		float x = max > min ? left() + ( right() - left() ) * ( value - min ) / ( max - min ) : left();
		paint.setStrokeWidth( Utils.dpToPx( 2, getResources() ) );
		paint.setColor( 0xffbdbdbd );
		// The grey part runs from the thumb to the right end, and the coloured part is drawn after
		// it, from the left end to the thumb.
		canvas.drawLine( x, cy, right(), cy, paint );
		paint.setColor( COLOR );
		canvas.drawLine( left(), cy, x, cy, paint );
		// The thumb grows from 7dp to 10dp while pressed, which still fits within the 10dp
		// margins.
		canvas.drawCircle( x, cy, Utils.dpToPx( isPressed() ? 10 : 7, getResources() ), paint );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		if ( !isEnabled() )
			return true;
		// getAction is compared unmasked, so secondary-pointer actions match no case and are only
		// consumed.
		switch ( event.getAction() ) {
			case MotionEvent.ACTION_DOWN:
				// Keeps a scrolling parent or dialog from taking the drag.
				if ( getParent() != null )
					getParent().requestDisallowInterceptTouchEvent( true );
				setPressed( true );
			// ACTION_DOWN has no break, so a touch moves the thumb at once, as a move does.
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// For example, with min 0 and max 100 a touch at the bar's middle picks 50.
				float fraction = ( event.getX() - left() ) / Math.max( 1, right() - left() );
				fraction = Math.max( 0, Math.min( 1, fraction ) );
				// Rounds to the nearest whole value; the listener runs only when the value
				// changes.
				int newValue = min + Math.round( fraction * ( max - min ) );
				if ( newValue != value ) {
					value = newValue;
					if ( onValueChangedListener != null )
						onValueChangedListener.onValueChanged( value );
				}
				if ( event.getAction() == MotionEvent.ACTION_UP )
					setPressed( false );
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				setPressed( false );
				invalidate();
				break;
		}
		return true;
	}

	public void setMax( int max ) {
		this.max = max;
		invalidate();
	}

	public void setMin( int min ) {
		this.min = min;
		invalidate();
	}

	/**
	 * Keeps the value inside min..max. Does not notify the listener.
	 */
	public void setValue( int value ) {
		// Example: with min 0 and max 100, 150 becomes 100 and -5 becomes 0.
		this.value = Math.max( min, Math.min( max, value ) );
		invalidate();
	}

	public int getValue() {
		return value;
	}

	public void setOnValueChangedListener( OnValueChangedListener onValueChangedListener ) {
		this.onValueChangedListener = onValueChangedListener;
	}

	public interface OnValueChangedListener {
		public void onValueChanged( int value );
	}
}
