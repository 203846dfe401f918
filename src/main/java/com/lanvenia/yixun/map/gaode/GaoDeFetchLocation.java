/*
 * Gets one position from the AMap location client. startGetLocation creates the client on first
 * use, with this object as its listener, and starts it; the first result stops it again. A
 * non-null result is saved: city, longitude and latitude as strings through DataHelper, and the
 * street in RXApplication.street. The result is then passed to the listener.
 */
package com.lanvenia.yixun.map.gaode;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.unit.DataHelper;

/**
 * 描述   :  高德定位,定位一次,保存定位到的城市、经纬度和街道后回调</br>
 */
public class GaoDeFetchLocation implements AMapLocationListener {

	private Context mContext;
	private FetchLocationListener listener;
	private AMapLocationClient locationClient;

	public GaoDeFetchLocation(Context context, FetchLocationListener listener) {
		this.mContext = context;
		this.listener = listener;
	}

	/**
	 * 开始定位
	 */
	public void startGetLocation() {
		// Built once and kept, so a later call restarts the same client instead of creating
		// another.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(mContext);
			locationClient.setLocationListener(this);
		}
		locationClient.startLocation();
	}

	/**
	 * 停止定位
	 */
	public void stopGetLocation() {
		if (locationClient != null) {
			locationClient.stopLocation();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// One fix is enough; without one the listener gets null and nothing is saved.
		stopGetLocation();
		if (location != null) {
			DataHelper.setCity(mContext, location.getCity());
			DataHelper.setLon(mContext, String.valueOf(location.getLongitude()));
			DataHelper.setLat(mContext, String.valueOf(location.getLatitude()));
			RXApplication.street = location.getStreet();
		}
		if (listener != null) {
			listener.fetchAddress(location);
		}
	}

	/**
	 * 定位结果回调,location为null表示定位失败
	 */
	public interface FetchLocationListener {
		void fetchAddress(AMapLocation location);
	}
}
