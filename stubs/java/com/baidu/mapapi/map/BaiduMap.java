// Stands in for Baidu's map controller: it keeps MapActivity's markers, its location dot settings, the map's centre and zoom, and its click, double-click and status listeners. It renders nothing; a run clicks with clickMarker, clickMap and doubleClickMap, and moves the map with animateMapStatus, which tells the status listener as a finished move.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapDoubleClickListener {
		void onMapDoubleClick(LatLng point);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapDoubleClickListener mapDoubleClickListener;
	private OnMapStatusChangeListener mapStatusChangeListener;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
		mapDoubleClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	/**
	 * Removes every marker.
	 */
	public void clear() {
		markers.clear();
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.create();
		markers.add(marker);
		return marker;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/**
	 * Always 19 in this stub, while Baidu's map reports the maximum zoom of the map it shows.
	 */
	public float getMaxZoomLevel() {
		return 19f;
	}

	/**
	 * Moves at once; the status listener hears the start, the change and the finish.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		MapStatus from = status;
		status = update.apply(status);
		if (mapStatusChangeListener != null) {
			mapStatusChangeListener.onMapStatusChangeStart(from);
			mapStatusChangeListener.onMapStatusChange(status);
			mapStatusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	/**
	 * The markers now on the map, in the order they were added.
	 */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/**
	 * Acts as a tap on the marker; returns whether the listener took it.
	 */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/**
	 * Acts as a tap on the map away from any marker.
	 */
	public void clickMap(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	public void doubleClickMap(LatLng point) {
		if (mapDoubleClickListener != null) {
			mapDoubleClickListener.onMapDoubleClick(point);
		}
	}
}
