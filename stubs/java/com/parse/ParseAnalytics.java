package com.parse;

import android.content.Intent;

/**
 * Stand-in for the Parse push service SDK (com.parse): app-open tracking has no service to report
 * to, so it does nothing.
 */
public class ParseAnalytics {

	/**
	 * Records nothing here, unlike Parse, which reports the app open.
	 */
	public static void trackAppOpened(Intent intent) {
	}
}
