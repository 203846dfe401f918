/*
 * Broadcast receiver whose onReceive returns without reading its context or intent.
 */
package com.lanvenia.yixun.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ApkInstallBroadcastReceiver extends BroadcastReceiver {

	@Override   
	public void onReceive(Context context, Intent intent) {
	 }
}
