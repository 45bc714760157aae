// Stands in for Baidu's location options: MapActivity sets the mode, GPS, coordinate type and the scan span between fixes.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode mode = LocationMode.Hight_Accuracy;
	boolean openGps;
	String coorType;
	int scanSpan;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	/**
	 * With GPS open the GPS provider's fix is used too, besides the network provider's.
	 */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * Kept only: the fixes are Android's own coordinates, not converted.
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/**
	 * Under 1000 ms gives one fix per start or request; from 1000 ms on, a new fix from Android is
	 * reported as it comes, no more often than this.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
