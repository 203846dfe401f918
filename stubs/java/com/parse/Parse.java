package com.parse;

import android.content.Context;

/**
 * Stand-in for the Parse push service SDK (com.parse): the served parse-android has no
 * PushService.subscribe. There is no service to connect to, so initialize does nothing.
 */
public class Parse {

	/**
	 * Does nothing here, unlike Parse, which sets up its client with these keys.
	 */
	public static void initialize(Context context, String appId, String key) {
	}
}
