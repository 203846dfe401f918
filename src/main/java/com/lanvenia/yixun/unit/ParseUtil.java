/*
 * Small helpers that tolerate null: string-to-number conversions fall back to 0 when parsing
 * fails, collection checks treat null as empty or as lacking the key, and parseString fills an
 * Android string resource's format arguments.
 */
package com.lanvenia.yixun.unit;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 类型转换和集合判断的工具方法
 */
public class ParseUtil {

	/**
	 * String转int，null或无法转换时返回0
	 */
	public static int stoi(String str) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			// A returned 0 cannot be told apart from the input "0".
			return 0;
		}
	}

	/**
	 * String转double，null或无法转换时返回0
	 */
	public static double stod(String str) {
		try {
			return Double.parseDouble(str);
		} catch (Exception e) {
			// Double.parseDouble throws NullPointerException on null rather than
			// NumberFormatException, so catching Exception is what turns null into 0.
			return 0;
		}
	}

	/**
	 * list不为null并且有数据
	 */
	public static boolean listNotNull(List<?> list) {
		return list != null && !list.isEmpty();
	}

	/**
	 * map不为null并且有数据
	 */
	public static boolean mapNotNull(Map<?, ?> map) {
		return map != null && !map.isEmpty();
	}

	/**
	 * map不为null并且包含key
	 */
	public static boolean mapContainsKey(Map<?, ?> map, Object key) {
		return map != null && map.containsKey(key);
	}

	/**
	 * 用参数填充字符串资源，如 parseString(context, R.string.total_score, "10")
	 */
	public static String parseString(Context context, int resId, Object... args) {
		return context.getString(resId, args);
	}
}
