// Stands in for Baidu's map point of interest: MapActivity's map-click listener takes one in onMapPoiClick; the stand-in map has none to tap.
package com.baidu.mapapi.map;

public class MapPoi {
}
