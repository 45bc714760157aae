/*
 * Supplies a wheel's item count, item text by index, and a maximum length.
 */
package com.hm.app.sdk.view.wheel;

public interface WheelAdapter {
	int getItemsCount();

	String getItem( int index );

	int getMaximumLength();
}
