/*
 * Writes debug-level log lines under one fixed tag, and only while ConstData.IS_DEBUG is true.
 */
package com.lanvenia.yixun.unit;

import android.util.Log;

/**
 * 调试日志，只在 ConstData.IS_DEBUG 时输出
 */
public class PrintHelper {

	private static final String TAG = "rexun";

	public static void print(String msg) {
		if (ConstData.IS_DEBUG) {
			Log.d(TAG, msg);
		}
	}
}
