/*
 * Wraps one LocationClient in a lazily created singleton; its listener stores each non-null fix in
 * mLocation. Pages call onRequestLocation and later read the stored fix. Because the option asks
 * for a single fix, each new fix needs another onRequestLocation. Until the first fix arrives,
 * getLocation returns null and the coordinate getters return 0.
 */
package com.welrizo.business.baidulocation;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welrizo.android.app.HMApp;

/**
 * One location client for the whole app. It keeps the newest fix the client reports; pages read
 * it through getLocation once isSuccessfulPositioning says SCUCESS.
 */
public class LocationProvider {

	public enum LocationType {
		SCUCESS, // 已定位
		FAIL // 还没有位置
	}

	private static LocationProvider instance;
	private final LocationClient mLocationClient;
	// Written on the main thread, read by pages' worker threads.
	private volatile BDLocation mLocation;

	/**
	 * Needs HMApp's context, so call it after HMApp.onCreate has begun.
	 */
	public static synchronized LocationProvider getInstance() {
		// Synchronized so two threads cannot each create a client.
		if (instance == null) {
			instance = new LocationProvider();
		}
		return instance;
	}

	private LocationProvider() {
		mLocationClient = new LocationClient(HMApp.getContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null report leaves the previous fix in place.
				if (location != null) {
					mLocation = location;
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(0);// 只定位一次
		mLocationClient.setLocOption(option);
	}

	/**
	 * 开始定位: starts the client, or asks a started one for a new fix.
	 */
	public void onRequestLocation() {
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	/**
	 * 停止定位. The last fix is kept.
	 */
	public void onStop() {
		mLocationClient.stop();
	}

	public LocationType isSuccessfulPositioning() {
		return mLocation != null ? LocationType.SCUCESS : LocationType.FAIL;
	}

	/**
	 * The newest fix, or null before the first.
	 */
	public BDLocation getLocation() {
		return mLocation;
	}

	public double getLongitude() {
		// A 0 here cannot be told apart from a real coordinate of 0, so check
		// isSuccessfulPositioning first.
		return mLocation == null ? 0 : mLocation.getLongitude();
	}

	public double getLatitude() {
		return mLocation == null ? 0 : mLocation.getLatitude();
	}
}
