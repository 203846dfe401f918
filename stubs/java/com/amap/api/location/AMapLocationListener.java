package com.amap.api.location;

/**
 * Stand-in for Gaode's (AMap) location SDK: receives what AMapLocationClient located, on the main
 * thread; the location is null when nothing could be located.
 */
public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
