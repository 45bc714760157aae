/*
 * Callback pair receiving a WheelView when scrolling starts and when it finishes.
 */
package com.hm.app.sdk.view.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted( WheelView wheel );

	void onScrollingFinished( WheelView wheel );
}
