// Stands in for Baidu's overlay options: what BaiduMap.addOverlay takes; MarkerOptions is the only kind MapActivity adds.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Marker create();
}
