package com.parse;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Parse push service SDK (com.parse): keeps the channel subscriptions and the
 * default push callback it is given, in memory, for tests to read.
 */
public class PushService {

	private static final Set<String> subscriptions = new LinkedHashSet<String>();
	private static Class<? extends Activity> defaultPushCallback;

	public static synchronized void subscribe(Context context, String channel,
			Class<? extends Activity> cls) {
		// The activity class is ignored here, unlike Parse, which opens it for a push.
		subscriptions.add(channel);
	}

	public static synchronized void unsubscribe(Context context, String channel) {
		subscriptions.remove(channel);
	}

	public static synchronized void setDefaultPushCallback(Context context,
			Class<? extends Activity> cls) {
		defaultPushCallback = cls;
	}

	/**
	 * The channels subscribed to now (a copy).
	 */
	public static synchronized Set<String> getSubscriptions() {
		return new LinkedHashSet<String>(subscriptions);
	}

	/**
	 * The activity last set by setDefaultPushCallback, null when cleared.
	 */
	public static synchronized Class<? extends Activity> getDefaultPushCallback() {
		return defaultPushCallback;
	}
}
