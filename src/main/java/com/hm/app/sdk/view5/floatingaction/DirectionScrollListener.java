/*
 * A single shared scroll listener tells registered floating views which way an AbsListView is
 * moving. getInstance creates the one instance on its first call and adds each caller's view to
 * the weakly held views list. On each call, onScroll compares the first visible row and its top
 * with the values saved on the previous call. When the movement counts as a change, it calls
 * hide(goingDown) on every view that is still alive, so scrolling content down hides the views and
 * scrolling up shows them.
 */
package com.hm.app.sdk.view5.floatingaction;

import android.view.View;
import android.widget.AbsListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class DirectionScrollListener implements AbsListView.OnScrollListener {

    private static final int DIRECTION_CHANGE_THRESHOLD = 1;
    private final WeakReference<IFloatingView> mFloatingView;
    private int mPrevPosition;
    private int mPrevTop;
    private boolean mUpdated;
    /**
     * Static singleton returned by every getInstance call, so views registered from any caller
     * share one listener.
     */
    static DirectionScrollListener listener;
    List<WeakReference<IFloatingView>> views = new ArrayList<WeakReference<IFloatingView>>();

    DirectionScrollListener( IFloatingView floatingView ) {
        mFloatingView = new WeakReference<IFloatingView>(floatingView);
        state = floatingView.getState();
    }

    IFloatingView.State state;

    /**
     * The first caller's view fixes mFloatingView and state. Every caller's view is appended to
     * views, with no check for duplicates. Both hold their views weakly, so the shared listener
     * keeps no screen alive.
     */
    public static DirectionScrollListener getInstance( IFloatingView floatingView ) {
        if ( listener == null ) {
            listener = new DirectionScrollListener( floatingView );
        }
        listener.views.add( new WeakReference<IFloatingView>( floatingView ) );
        return listener;
    }

    @Override
    public void onScrollStateChanged( AbsListView absListView, int i ) {
    }

    @Override
    public void onScroll( AbsListView listView,
                          int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
        // An empty list has no child, so its top counts as 0.
        View topChild = listView.getChildAt( 0 );
        int firstViewTop = 0;
        if ( topChild != null ) {
            firstViewTop = topChild.getTop();
        }

        boolean goingDown = false;
        boolean changed = true;

        // When the first row is the same, its top edge gives the direction. For example, a
        // previous top of -10 and a new top of -30 give topDelta 20, so goingDown and changed are
        // both true. A new top of -11 gives topDelta 1, which is not above the threshold, so
        // nothing is hidden or shown.
        if ( mPrevPosition == firstVisibleItem ) {
            final int topDelta = mPrevTop - firstViewTop;

            if ( firstViewTop < mPrevTop ) {
                goingDown = true;
            }

            if ( Math.abs( topDelta ) > DIRECTION_CHANGE_THRESHOLD ) {
                changed = true;
            } else {
                changed = false;
            }
        } else {
            // When the first row differs, changed stays true and the row index gives the
            // direction; for example, 5 to 6 means going down.
            if ( firstVisibleItem > mPrevPosition ) {
                goingDown = true;
            }
        }

        // mUpdated is false only on the first callback, while mPrevPosition and mPrevTop still
        // hold their initial 0. That call therefore only records a baseline.
        if ( changed && mUpdated ) {
            for (WeakReference<IFloatingView> view : views) {
                IFloatingView floatingView = view.get();
                if (floatingView != null) floatingView.hide(goingDown);
            }
        }

        mPrevPosition = firstVisibleItem;
        mPrevTop = firstViewTop;
        mUpdated = true;
    }
}
