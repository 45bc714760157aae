/*
 * Callback receiving a WheelView with its old and new integer values.
 */
package com.hm.app.sdk.view.wheel;

public interface OnWheelChangedListener {
	void onChanged( WheelView wheel, int oldValue, int newValue );
}
