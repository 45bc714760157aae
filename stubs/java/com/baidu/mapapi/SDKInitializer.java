// Stands in for Baidu map's SDK start: MapActivity calls it before inflating its map; there is nothing to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context ctx) {
	}
}
