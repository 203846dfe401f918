/*
 * Requests one page of the getusergiftlist action and stores each gift as a Review.ReviewItem,
 * reusing the Review model. The constructor posts action and param (page, user_id, token) as the
 * single jsonstr field. handler sets code and message on review and then parses the result's
 * "list" array when it exists.
 */
package com.lanvenia.yixun.api;

import android.content.Context;

import com.lanvenia.yixun.model.Review;
import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.unit.DataHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户礼品列表
 * 
 */
public class GetUserGiftListOperate extends BaseOperate {

	private Review review = new Review();

	public GetUserGiftListOperate(Context context, int page) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("action", "getusergiftlist");

			JSONObject paramObject = new JSONObject();
			addParam(paramObject, "page", page + "");

			// DataHelper may return null user info; the request is then sent with the page only.
			UserInfo userInfo = DataHelper.getUserInfo(context);
			if (userInfo != null) {
				addParam(paramObject, "user_id", userInfo.getUser_id());
				addParam(paramObject, "token", userInfo.getToken());
			}

			jsonobject.put("param", paramObject);

			params.add(new BasicNameValuePair("jsonstr", jsonobject.toString()));
			setParams(params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Review getReview() {
		return review;
	}

	@Override
	protected String getUrl() {
		return UrlMaker.post();
	}

	@Override
	protected String getDefaultFileName() {
		return null;
	}

	@Override
	protected void handler(JSONObject data) {
		parseCodeAndMsg(data, review);
		JSONObject rel = getResultData(data);
		if (!isNull(rel)) {
			JSONArray array = rel.optJSONArray("list");
			if (!isNull(array)) {
				parseList(array);
			}
		}
	}

	private void parseList(JSONArray array) {
		int size = array.length();
		for (int i = 0; i < size; i++) {
			// Non-object entries yield null from optJSONObject and are skipped by the isNull
			// check.
			JSONObject object = array.optJSONObject(i);
			if (!isNull(object)) {
				Review.ReviewItem item = new Review.ReviewItem();
				// Gift fields map onto review fields: gift_name goes to from, gift_desc to content
				// and give_date to time; missing values become 0 or "".
				item.setId(object.optInt("gift_id"));
				item.setFrom(object.optString("gift_name"));
				item.setContent(object.optString("gift_desc"));
				item.setTime(object.optLong("give_date"));
				item.setUri(object.optString("uri"));
				review.getList().add(item);
			}
		}

	}
}
