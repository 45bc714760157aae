// Stands in for Baidu's location client: it reports Android's own location (LocationManager's newest last known fix from the network or, with GPS open, the GPS provider) to the registered listeners on the main thread at start and on each request, and later fixes while started when the scan span asks for them. The city and district come from Android's Geocoder when it has them.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable lastKnown = new Runnable() {
		@Override
		public void run() {
			report(lastKnownLocation());
		}
	};

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(location);
		}
	};

	public LocationClient(Context ctx) {
		Context app = ctx.getApplicationContext();
		context = app != null ? app : ctx;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		main.post(lastKnown);
		if (option.scanSpan >= 1000) {
			for (String provider : providers()) {
				try {
					locationManager().requestLocationUpdates(provider, option.scanSpan, 0f, updates, Looper.getMainLooper());
				} catch (RuntimeException e) { // no such provider, or no location permission
				}
			}
		}
	}

	public void stop() {
		started = false;
		main.removeCallbacks(lastKnown);
		locationManager().removeUpdates(updates);
	}

	/**
	 * Reports the current last known fix again; ignored while the client is stopped.
	 */
	public void requestLocation() {
		if (started) {
			main.post(lastKnown);
		}
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private String[] providers() {
		return option.openGps ? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER } : new String[] { LocationManager.NETWORK_PROVIDER };
	}

	private Location lastKnownLocation() {
		Location newest = null;
		for (String provider : providers()) {
			try {
				Location l = locationManager().getLastKnownLocation(provider);
				if (l != null && (newest == null || l.getTime() > newest.getTime())) {
					newest = l;
				}
			} catch (RuntimeException e) { // no such provider, or no location permission
			}
		}
		return newest;
	}

	/**
	 * Nothing is reported without a fix.
	 */
	private void report(Location l) {
		if (l == null || !started) {
			return;
		}
		String city = null;
		String district = null;
		try {
			if (Geocoder.isPresent()) {
				List<Address> found = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					city = found.get(0).getLocality();
					district = found.get(0).getSubLocality();
				}
			}
		} catch (Exception e) { // no geocoder service or no network: the place stays unknown
		}
		BDLocation location = new BDLocation(l.getLatitude(), l.getLongitude(), l.getAccuracy(), city, district);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
