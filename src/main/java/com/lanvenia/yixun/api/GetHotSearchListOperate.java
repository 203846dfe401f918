/*
 * Fetches hot search keywords and turns each one into a Search item. Every item is tagged with the
 * single category id from the reply. Nothing is cached, since there is no file name.
 */
package com.lanvenia.yixun.api;

import com.lanvenia.yixun.model.Search;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门搜索
 * 
 */
public class GetHotSearchListOperate extends BaseOperate {

	private Search search = new Search();

	public Search getSearch() {
		return search;
	}

	@Override
	protected String getDefaultFileName() {
		return null;
	}

	public GetHotSearchListOperate() {
	}

	@Override
	protected String getUrl() {
		return UrlMaker.getHotSearchList();
	}

	@Override
	protected void handler(JSONObject jsonObject) {
		parseCodeAndMsg(jsonObject, search);
		JSONObject jobData = getResultData(jsonObject);
		if (isNull(jobData)) {
			return;
		}
		// One category id for the whole reply; it becomes 0 if missing.
		int catId = jobData.optInt("cat_id");
		JSONArray jarrList = jobData.optJSONArray("hotlist");
		// Without a hotlist array, search keeps only the code and message.
		if (isNull(jarrList)) {
			return;
		}
		int num = jarrList.length();
		// Entries are read as strings, so no entry is skipped for not being an object.
		for (int i = 0; i < num; i++) {
			Search.SearchItem item = new Search.SearchItem();
			item.setCatId(catId);
			item.setKeyWord(jarrList.optString(i));
			search.getList().add(item);
		}

	}
}
