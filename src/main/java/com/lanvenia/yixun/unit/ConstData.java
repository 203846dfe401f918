/*
 * Holds app-wide flags and the test for a successful Entry reply.
 */
package com.lanvenia.yixun.unit;

import com.lanvenia.yixun.model.Entry;

public class ConstData {

	public static final boolean IS_DEBUG = true;

	public static final int VERSION = 100;
	
	private static final int SUCCESS_CODE = 0;

	/**
	 * A null entry counts as a failure; only error code 0 succeeds.
	 */
	public static boolean isSuccess(Entry data) {
		if (data != null && data.getErrorCode() == SUCCESS_CODE) {
			return true;
		} else {
			return false;
		}
	}
}
