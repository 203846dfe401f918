package com.lanvenia.yixun.listener;

/**
 * 获取数据后的回调接口
 * 
 */
public interface DataCallBack {
	/**
	 * success reports whether the fetch worked; isCache marks data read from the cache.
	 */
	public void callback(boolean success, boolean isCache);
}
