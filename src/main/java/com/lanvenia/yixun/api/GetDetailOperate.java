/*
 * Fetches one detail record by detail, category and movie id and copies its fields into a Detail.
 * When a user is stored, the user id and token are appended to the URL as extra query parameters.
 * There is no cache file name.
 */
package com.lanvenia.yixun.api;

import android.content.Context;

import com.lanvenia.yixun.model.Detail;
import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.unit.DataHelper;

import org.json.JSONObject;

/**
 * 详情
 * 
 */
public class GetDetailOperate extends BaseOperate {

	private Detail detail = new Detail();
	private String url = "";

	public Detail getDetail() {
		return detail;
	}

	@Override
	protected String getDefaultFileName() {
		// Returns no file name for this operation.
		return null;
	}

	/**
	 * 
	 * @param did
	 *            详情ID
	 * 
	 * @param cat_id
	 *            分类ID
	 */
	public GetDetailOperate(Context context, String did, String cat_id,
			String movie_id) {
		url = UrlMaker.getDetail(did, cat_id, movie_id);
		UserInfo info = DataHelper.getUserInfo(context);
		// Without a stored user the URL carries neither parameter.
		if (info != null) {
			url = url + "&user_id=" + info.getUser_id();
			url = url + "&token=" + info.getToken();
		}

	}

	@Override
	protected String getUrl() {
		return url;
	}

	@Override
	protected void handler(JSONObject jsonObject) {
		parseCodeAndMsg(jsonObject, detail);
		JSONObject jobData = getResultData(jsonObject);
		if (isNull(jobData)) {
			return;
		}
		// Runs only when the reply has a data object; otherwise detail keeps just the code and
		// message.
		parseDetail(jobData);
	}

	/**
	 * Missing keys leave id at 0 and the string fields at "".
	 */
	private void parseDetail(JSONObject job) {
		detail.setId(job.optInt("id"));
		detail.setImg(job.optString("img"));
		detail.setTitle(job.optString("title"));
		detail.setContent(job.optString("content"));
		detail.setUrl(job.optString("url"));
		detail.setShareurl(job.optString("shareurl"));
	}

}
