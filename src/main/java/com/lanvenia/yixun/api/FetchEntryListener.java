package com.lanvenia.yixun.api;

import com.lanvenia.yixun.model.Entry;

/**
 * Callback that receives a parsed Entry along with whether it came from the network.
 */
public interface FetchEntryListener {
	public void setData(Entry entry, boolean fromHttp);
}
