// Stands in for Baidu map's coordinate pair: MapActivity builds markers and map moves from it and reads latitude and longitude back.
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
