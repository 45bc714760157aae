/*
 * A RelativeLayout that slides itself off screen and back as a list scrolls, acting as an
 * IFloatingView. listenTo registers it with the shared DirectionScrollListener, which calls
 * hide(true) on downward scrolls and hide(false) on upward ones. setState picks the hidden y: past
 * the bottom edge for Down, above the top for Up. It has to run before hiding so the target is off
 * screen. The shown y is read at the first layout. Down animates the y property directly, while Up
 * animates and then moves the end position into the top margin.
 */
package com.hm.app.sdk.view5.floatingaction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

@SuppressLint("NewApi")
public class FloatingActionBar extends RelativeLayout implements
		IFloatingView {

	private final Interpolator mInterpolator;
	private boolean mHidden;
	private int mLeftDisplayed;
	private int mRightDisplayed;
	private int mTopDisplayed;
	private int mBottomDisplayed;
    /**
     * Shown y, captured once at the first layout; -1 means it has not been read yet.
     */
    private float mYDisplayed;
    /**
     * Off-screen y, set by setState; it stays -1 until then.
     */
    private float mYHidden ;
    private Rect rect;
    State state;

	public FloatingActionBar(Context context) {
		this( context, null );
	}

    public FloatingActionBar(Context context, AttributeSet attributeSet ) {
		this( context, attributeSet, 0 );
	}

    public FloatingActionBar(Context context, AttributeSet attributeSet, int defStyle ) {
		super( context, attributeSet, defStyle );
        this.state = State.Up;
		mInterpolator = new AccelerateDecelerateInterpolator();
		mHidden = false;
		mLeftDisplayed = -1;
		mRightDisplayed = -1;
		mTopDisplayed = -1;
		mBottomDisplayed = -1;
		mYDisplayed = -1;
		mYHidden = -1;
		if ( Build.VERSION.SDK_INT >= 11 ) {
			setLayerType( View.LAYER_TYPE_SOFTWARE, null );
		}
	}

    /**
     * Scales the HSV value to 80% and keeps hue and saturation. For example, 0xFFFF0000 (value
     * 1.0) becomes value 0.8, which is 0xFFCC0000. The single-argument HSVToColor always returns
     * an opaque color.
     */
    public static int darkenColor( int color ) {
		float[] hsv = new float[3];
		Color.colorToHSV( color, hsv );
		hsv[2] *= 0.8f;
		return Color.HSVToColor( hsv );
	}

	@Override
	protected void onLayout( boolean changed, int l, int t, int r, int b ) {
		super.onLayout( changed, l, t, r, b );
		// -1 marks these bounds as unset, so only the first layout's bounds are kept, and later
		// layouts leave them alone.
		if ( mLeftDisplayed == -1 ) {
			mLeftDisplayed = l;
			mRightDisplayed = r;
			mTopDisplayed = t;
			mBottomDisplayed = b;
		}
		// Read only once, so the shown y stays at the original position even after hide rewrites
		// the top margin.
		if ( mYDisplayed == -1 ) {
			mYDisplayed = ViewHelper.getY(this);
		}

	}

	@Override
	public void hide( boolean hide ) {
		// A repeat call with the current value does nothing, so steady scrolling in one direction
		// starts only one animation.
		if ( mHidden != hide ) {
			mHidden = hide;
            // Down moves only the y property through the nineoldandroids animator and leaves the
            // layout params untouched.
            if(state == State.Down){
                ObjectAnimator animator = ObjectAnimator.ofFloat(this, "y", new float[]{this.mHidden ? this.mYHidden : this.mYDisplayed}).setDuration(500L);
                animator.setInterpolator(this.mInterpolator);
                animator.start();
            }else if(state == State.Up){
                if(mHidden){
                    animate().y(mYHidden).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Moves the final y into the top margin, and the translation back to
                            // 0, so the layout params match the animated position.
                            RelativeLayout.LayoutParams offset = (LayoutParams) getLayoutParams();
                            offset.topMargin = (int) mYHidden;
                            setTranslationY(0);
                            setLayoutParams(offset);
                        }
                    });
                } else{
                    animate().y(mYDisplayed).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            RelativeLayout.LayoutParams offset = (LayoutParams) getLayoutParams();
                            offset.topMargin = (int) mYDisplayed;
                            setTranslationY(0);
                            setLayoutParams(offset);
                        }
                    });
                }
            }

		}
	}

	@Override
	public int getViewId() {
		return getId();
	}
	/**
	 * Replaces any scroll listener on listView with the shared instance. Each call adds this bar
	 * to its views list again, so a second call gives two hide calls per change, and the second
	 * call is a no-op.
	 */
	public void listenTo(AbsListView listView ) {
		if ( listView != null ) {
			listView.setOnScrollListener(DirectionScrollListener.getInstance(this));
		}
	}

    @Override
    public  void setState(State state){
        this.state = state;
        // Display size is read on each call, so a new screen size is picked up only when setState
        // runs again.
        WindowManager mWindowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = mWindowManager.getDefaultDisplay();
        Point size = new Point();
        if(state == State.Down){
            // getSize exists from API 13; older versions fall back to getHeight. Down hides at y
            // equal to the screen height, just past the bottom edge.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                display.getSize(size);
                mYHidden = size.y;
            } else {
                mYHidden = display.getHeight();
            }
        }else if(state == State.Up){
            // Up hides at minus the display height, for example -1920 on a 1920-pixel-tall
            // display, fully above the top.
            mYHidden = -display.getHeight();
        }
    }
    @Override
    public State getState(){
        return this.state;
    }
    @Override
    public View getView(){
        return this;
    }
}
