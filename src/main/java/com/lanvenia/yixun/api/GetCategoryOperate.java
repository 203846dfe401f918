/*
 * A category operation with no URL, no cache file name and a handler that reads nothing.
 */
package com.lanvenia.yixun.api;

import org.json.JSONObject;

/**
 * 分类
 * 
 */
public class GetCategoryOperate extends BaseOperate {

	@Override
	protected String getUrl() {
		return null;
	}

	@Override
	protected void handler(JSONObject jsonObject) {

	}

	@Override
	protected String getDefaultFileName() {
		return null;
	}

}
