/*
 * Fetches the categories for the discover page and parses each list entry's id and name into
 * FindCat. Its replies are cached under a fixed file name.
 */
package com.lanvenia.yixun.api;

import com.lanvenia.yixun.model.FindCat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现分类
 * 
 */
public class GetFindCatOperate extends BaseOperate {

	private FindCat findCat = new FindCat();

	public FindCat getFindCat() {
		return findCat;
	}

	@Override
	protected String getDefaultFileName() {
		return ApiFileName.FIND_CAT_LIST;
	}

	public GetFindCatOperate() {
	}

	@Override
	protected String getUrl() {
		return UrlMaker.getfindcat();
	}

	@Override
	protected void handler(JSONObject jsonObject) {
		parseCodeAndMsg(jsonObject, findCat);
		JSONObject jobData = getResultData(jsonObject);
		if (isNull(jobData)) {
			return;
		}
		JSONArray jarrList = jobData.optJSONArray("list");
		if (!isNull(jarrList)) {
			parseList(jarrList);
		}
	}

	/**
	 * Entries that are not objects are skipped. A missing cat_id becomes 0 and a missing name
	 * becomes "".
	 */
	private void parseList(JSONArray jarrList) {
		int num = jarrList.length();
		for (int i = 0; i < num; i++) {
			JSONObject job = jarrList.optJSONObject(i);
			if (isNull(job)) {
				continue;
			}
			FindCat.FindCatItem item = new FindCat.FindCatItem();
			item.setCat_id(job.optInt("cat_id"));
			item.setName(job.optString("name"));
			findCat.getList().add(item);
		}
	}

}
