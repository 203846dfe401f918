/*
 * Fetches the home page and fills a Home from three parts of the reply. "cate" entries become
 * focus items. "list" entries become home items, kept both in order and by id. "otherimg" supplies
 * the search background and welcome images. Its replies are cached under a fixed file name.
 */
package com.lanvenia.yixun.api;

import android.content.Context;

import com.lanvenia.yixun.model.CatItem;
import com.lanvenia.yixun.model.Home;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class GetHomePageOperate extends BaseOperate {

	private Home home;
	/**
	 * Held so that getUrl can build the URL on each call rather than once in the constructor.
	 */
	private Context mContext;

	public Home getHome() {
		return home;
	}

	@Override
	protected String getDefaultFileName() {
		return ApiFileName.HOME_PAGE;
	}

	public GetHomePageOperate(Context context) {
		mContext = context;
		home = new Home();
	}

	@Override
	protected String getUrl() {
		return UrlMaker.gethomepage(mContext);
	}

	@Override
	protected void handler(JSONObject jsonObject) {
		parseCodeAndMsg(jsonObject, home);

		JSONObject jobData = getResultData(jsonObject);
		if (isNull(jobData)) {
			return;
		}

		JSONArray jarrCate = jobData.optJSONArray("cate");
		if (!isNull(jarrCate)) {
			parseCate(jarrCate);
		}

		JSONArray jarrList = jobData.optJSONArray("list");
		if (!isNull(jarrList)) {
			parseList(jarrList);
		}

		JSONObject jobOtherImg = jobData.optJSONObject("otherimg");
		if (!isNull(jobOtherImg)) {
			parseOtherImg(jobOtherImg);
		}
	}

	/**
	 * Entries that are not objects are skipped. Each focus item carries id, image, uri and title;
	 * a missing id becomes 0.
	 */
	private void parseCate(JSONArray jarrCate) {
		int num = jarrCate.length();
		for (int i = 0; i < num; i++) {
			JSONObject job = jarrCate.optJSONObject(i);
			if (isNull(job)) {
				continue;
			}
			CatItem catItem = new CatItem();
			catItem.setId(job.optInt("id", 0));
			catItem.setImg(job.optString("img"));
			catItem.setUri(job.optString("uri"));
			catItem.setTitle(job.optString("title"));

			home.getFocusList().add(catItem);
		}
	}

	private void parseList(JSONArray jarrList) {
		int num = jarrList.length();
		for (int i = 0; i < num; i++) {
			JSONObject job = jarrList.optJSONObject(i);
			if (isNull(job)) {
				continue;
			}
			Home.HomeItem item = new Home.HomeItem();
			// Reply keys are mapped to other field names here: cat_id to id, name to title, and
			// description to content.
			item.setId(job.optInt("cat_id", 0));
			item.setImg(job.optString("img"));
			item.setImgc(job.optString("imgc"));
			item.setTitle(job.optString("name"));
			item.setContent(job.optString("description"));
			item.setName_uri(job.optString("name_uri"));
			item.setImg_uri(job.optString("img_uri"));
			item.setDescription_uri(job.optString("description_uri"));
			item.setTemplate(job.optString("template"));
			// is_show defaults to 1 when the key is missing, unlike the other ints, which default
			// to 0.
			item.setIs_show(job.optInt("is_show", 1));
			home.getList().add(item);
			// The list keeps every entry, but the map keeps one per id. Two entries with cat_id 5
			// both appear in the list, and the map holds the second.
			home.getMap().put(item.getId(), item);
		}
	}

	/**
	 * Only called when the reply has an otherimg object; missing keys become "".
	 */
	private void parseOtherImg(JSONObject job) {
		home.getOtherImg().setSearch_bg(job.optString("search_bg"));
		home.getOtherImg().setWelcome(job.optString("welcome"));
	}

}
