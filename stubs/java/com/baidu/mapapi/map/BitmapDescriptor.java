// Stands in for Baidu's marker image: it names the drawable MapActivity chose; the map draws nothing, so no bitmap is loaded.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}

	/**
	 * Frees nothing here, while Baidu's descriptor releases its bitmap.
	 */
	public void recycle() {
	}
}
