package com.lanvenia.yixun.listener;

/**
 * 获取数据后的回调接口
 * 
 */
public interface DataCallBack {
	/**
	 * success reports whether the fetch worked; fromNetwork marks data fetched over the network.
	 */
	public void callback(boolean success, boolean fromNetwork);
}
