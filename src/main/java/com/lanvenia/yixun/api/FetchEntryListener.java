package com.lanvenia.yixun.api;

import com.lanvenia.yixun.model.Entry;

/**
 * Callback that receives a parsed Entry along with whether the request succeeded.
 */
public interface FetchEntryListener {
	public void setData(Entry entry, boolean isSuccess);
}
