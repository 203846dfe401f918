package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi) and the WeChat app, a host
 * program: the api it makes registers, reports WeChat installed (with a version that supports
 * sharing to moments) and keeps the last request sent to it, which getLastReq returns.
 */
public class WXAPIFactory {

	/**
	 * The first WeChat version that can share to moments (timeline).
	 */
	public static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;

	private static String registeredAppId;
	private static SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				// Always reports WeChat installed here, unlike the WeChat SDK, which checks the
				// device.
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return TIMELINE_SUPPORTED_SDK_INT;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				lastReq = req;
				return true;
			}
		};
	}

	/**
	 * The app id last registered, null before any.
	 */
	public static String getRegisteredAppId() {
		return registeredAppId;
	}

	/**
	 * The last request sent to WeChat, null before any.
	 */
	public static SendMessageToWX.Req getLastReq() {
		return lastReq;
	}
}
