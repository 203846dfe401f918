/*
 * Receives a fetch outcome: a success flag, the text content, and whether HTTP supplied it.
 */
package com.lanvenia.yixun.listener;

public interface FetchDataListener {
	public abstract void fetchData(boolean isSuccess, String content,
			boolean fromHttp);
}
