/*
 * Fetches one page of discover items for a category and parses them into a Find. The cache file
 * name depends on the category. As in the category list, only page 1 is saved, and only page 1
 * falls back to the cached file when the network fails.
 */
package com.lanvenia.yixun.api;

import com.lanvenia.yixun.listener.FetchDataListener;
import com.lanvenia.yixun.model.Find;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.PrintHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现列表
 * 
 */
public class GetFindListOperate extends BaseOperate {

	private Find find;
	private String url = "";
	private int page;
	/**
	 * Used only to name the cache file, so each category keeps its own first page.
	 */
	private int catId;

	public Find getFind() {
		return find;
	}

	/**
	 * 
	 * @param page
	 *            页码
	 * @param cat_id
	 *            分类ID
	 */
	public GetFindListOperate(int page, int cat_id) {
		catId = cat_id;
		find = new Find();
		this.page = page;
		url = UrlMaker.getfindlist(page, cat_id);
	}

	@Override
	protected String getUrl() {
		return url;
	}

	@Override
	protected void saveDataToFile(String result) {
		// Later pages are not written, so the file holds page 1 only.
		if (page == 1) {
			super.saveDataToFile(result);
		}
	}

	@Override
	protected String getDefaultFileName() {
		return ApiFileName.getFindListFileName(catId);
	}

	@Override
	protected void fetchLocalDataInBadNet(FetchDataListener mFetchDataListener) {
		// Pages after the first have no cache, so they report failure with fetchData(false, null,
		// false).
		if (page == 1) {
			super.fetchLocalDataInBadNet(mFetchDataListener);
		} else {
			PrintHelper.print("net error:" + getUrl());
			mFetchDataListener.fetchData(false, null, false);
		}
	}

	@Override
	protected void handler(JSONObject jsonObject) {
		parseCodeAndMsg(jsonObject, find);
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
	 * Entries that are not objects are skipped, and a missing id becomes 0.
	 */
	private void parseList(JSONArray jarrList) {
		int num = jarrList.length();
		for (int i = 0; i < num; i++) {
			JSONObject job = jarrList.optJSONObject(i);
			if (isNull(job)) {
				continue;
			}
			Find.FindItem item = new Find.FindItem();
			item.setId(job.optInt("id", 0));
			item.setImg(job.optString("img"));
			item.setTitle(job.optString("title"));
			item.setRecommend(job.optString("recommend"));
			item.setAddress(job.optString("address"));
			// Coordinates are read as strings and converted by ParseUtil.stod, unlike CatItem,
			// which reads them with optDouble.
			item.setLon(ParseUtil.stod(job.optString("lon")));
			item.setLat(ParseUtil.stod(job.optString("lat")));
			item.setDistance(job.optString("distance"));
			item.setUri(job.optString("uri"));
			find.getList().add(item);
		}
	}

}
