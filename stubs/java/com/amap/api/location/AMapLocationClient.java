package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

/**
 * Stand-in for Gaode's (AMap) location SDK and the device's position: startLocation answers once,
 * asynchronously on the main looper, with the location set in the Java system properties
 * amap.latitude, amap.longitude, amap.city and amap.street (numbers default to 0, texts to ""),
 * or with null when none of amap.latitude, amap.longitude and amap.city is set.
 */
public class AMapLocationClient {

	public static final String LATITUDE = "amap.latitude";
	public static final String LONGITUDE = "amap.longitude";
	public static final String CITY = "amap.city";
	public static final String STREET = "amap.street";

	private Handler handler;
	private AMapLocationListener listener;
	private Runnable answer;

	public AMapLocationClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		stopLocation();
		final AMapLocation location = readLocation();
		answer = new Runnable() {

			@Override
			public void run() {
				answer = null;
				if (listener != null) {
					listener.onLocationChanged(location);
				}
			}
		};
		// Posts a single answer per startLocation here, unlike AMap's client, which by default
		// keeps reporting at an interval until stopped.
		handler.post(answer);
	}

	/**
	 * A pending answer is dropped.
	 */
	public void stopLocation() {
		if (answer != null) {
			handler.removeCallbacks(answer);
			answer = null;
		}
	}

	private static AMapLocation readLocation() {
		String lat = System.getProperty(LATITUDE);
		String lon = System.getProperty(LONGITUDE);
		String city = System.getProperty(CITY);
		if (lat == null && lon == null && city == null) {
			return null;
		}
		return new AMapLocation(TextUtils.isEmpty(lat) ? 0 : Double.parseDouble(lat),
				TextUtils.isEmpty(lon) ? 0 : Double.parseDouble(lon),
				city == null ? "" : city,
				System.getProperty(STREET, ""));
	}
}
