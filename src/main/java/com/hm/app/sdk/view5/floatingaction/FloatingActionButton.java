/*
 * Draws a round button that an IFloatingView client can slide out of its parent and back. The
 * constructor reads android:src once, onDraw paints the circle and the icon in the current pressed
 * colour, and drawableStateChanged repaints when the press changes. hide() uses the state field to
 * choose the edge to slide past; setState only stores the state and moves nothing, so it takes
 * effect at the next hide(true).
 */
package com.hm.app.sdk.view5.floatingaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.hm.app.sdk.view5.materialdesign.utils.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * A round button drawn on the canvas: a shadowed circle with the android:src drawable centred on
 * it. Lists slide it out of its parent while they scroll down and back while they scroll up (see
 * PauseOnScrollListener).
 */
@SuppressLint("NewApi")
public class FloatingActionButton extends View implements IFloatingView {

	private static final int COLOR = 0xff54aef5;
	private static final int SHADOW_COLOR = 0x55000000;
	private static final int[] ATTRS = { android.R.attr.src };

	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
	private final Paint mPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
	private Drawable mDrawable;
	private boolean mHidden;
	/**
	 * Package-private and read by hide(): Down slides past the bottom edge, anything else past the
	 * top edge.
	 */
	State state = State.Down;

	public FloatingActionButton( Context context ) {
		this( context, null );
	}

	public FloatingActionButton( Context context, AttributeSet attributeSet ) {
		super( context, attributeSet );
		TypedArray a = context.obtainStyledAttributes( attributeSet, ATTRS );
		// ATTRS has only android:src, so index 0 is that drawable; it stays null when the
		// attribute is absent.
		mDrawable = a.getDrawable( 0 );
		a.recycle();
		// The shadow layer is drawn only in software.
		if ( Build.VERSION.SDK_INT >= 11 ) {
			setLayerType( View.LAYER_TYPE_SOFTWARE, null );
		}
		setClickable( true );
	}

	/**
	 * The button is 56dp plus room for its shadow, unless the layout gives an exact size.
	 */
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		int size = Utils.dpToPx( 64, getResources() );
		// resolveSize uses the spec size for EXACTLY, the smaller of the two for AT_MOST, and the
		// 64dp value otherwise.
		setMeasuredDimension( resolveSize( size, widthMeasureSpec ), resolveSize( size, heightMeasureSpec ) );
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the shorter side minus 4dp, leaving a margin for the shadow, which blurs by 3dp and
		// is offset 1dp down.
		float radius = Math.min( cx, cy ) - Utils.dpToPx( 4, getResources() );
		// Pressed draws the darker shade, the same darkening the action bar uses.
		mPaint.setColor( isPressed() ? FloatingActionBar.darkenColor( COLOR ) : COLOR );
		mPaint.setShadowLayer( Utils.dpToPx( 3, getResources() ), 0, Utils.dpToPx( 1, getResources() ), SHADOW_COLOR );
		canvas.drawCircle( cx, cy, radius, mPaint );
		if ( mDrawable != null ) {
			// A drawable with no intrinsic size, as a ColorDrawable reports, is drawn as a square
			// one radius wide.
			int w = mDrawable.getIntrinsicWidth() > 0 ? mDrawable.getIntrinsicWidth() : (int) radius;
			int h = mDrawable.getIntrinsicHeight() > 0 ? mDrawable.getIntrinsicHeight() : (int) radius;
			mDrawable.setBounds( (int) ( cx - w / 2f ), (int) ( cy - h / 2f ), (int) ( cx + w / 2f ), (int) ( cy + h / 2f ) );
			mDrawable.draw( canvas );
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Pressing changes the drawable state, and this redraw makes the circle switch to the
		// darker colour.
		invalidate();
	}

	/**
	 * Slides the button just past its parent's bottom edge (Down) or top edge (Up). A call with the
	 * current state does nothing, so a running animation is not restarted.
	 */
	@Override
	public void hide( boolean hide ) {
		// mHidden changes before the animation runs, so a reverse call during a slide starts a new
		// animator from the current translation.
		if ( mHidden != hide ) {
			mHidden = hide;
			float to = 0;
			if ( hide ) {
				View parent = (View) getParent();
				// Example: parent height 800 and top 700 give a 100px slide, putting the button's
				// top at the parent's bottom. For Up, -getBottom puts its bottom at the parent's
				// top.
				to = state == State.Down ? ( parent == null ? getBottom() : parent.getHeight() ) - getTop() : -getBottom();
			}
			// A single target value makes the animator start from the current translationY;
			// hide(false) animates back to 0 over 500 ms.
			ObjectAnimator animator = ObjectAnimator.ofFloat( this, "translationY", to ).setDuration( 500L );
			animator.setInterpolator( mInterpolator );
			animator.start();
		}
	}

	@Override
	public void setState( State state ) {
		this.state = state;
	}

	@Override
	public State getState() {
		return state;
	}

	@Override
	public int getViewId() {
		return getId();
	}

	@Override
	public View getView() {
		return this;
	}
}
