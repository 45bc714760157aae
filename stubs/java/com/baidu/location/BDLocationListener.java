// Stands in for Baidu's location listener: MapActivity (and LocationProvider) get each fix from LocationClient here.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
