/*
 * Requests a page of the getuserscorelist action and builds a Score holding a total plus one
 * ScoreItem per list entry. As in the other list operates, the constructor sends action and param
 * as the jsonstr form field. handler records code and message on score, then reads totalscore and
 * the "list" array from the result data.
 */
package com.lanvenia.yixun.api;

import android.content.Context;

import com.lanvenia.yixun.model.Score;
import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.unit.DataHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetScoreListOperate extends BaseOperate {

	private Score score = new Score();

	public GetScoreListOperate(Context context, int page) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("action", "getuserscorelist");

			JSONObject paramObject = new JSONObject();
			// For page 1 the param object is {"page":"1"} plus user_id and token when stored.
			addParam(paramObject, "page", page + "");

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

	public Score getScore() {
		return score;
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
		parseCodeAndMsg(data, score);
		JSONObject rel = getResultData(data);
		if (!isNull(rel)) {
			// The total is read before the list, so it is set even when "list" is absent; a
			// missing totalscore gives optInt's 0.
			score.setTotal_score(rel.optInt("totalscore"));
			JSONArray array = rel.optJSONArray("list");
			if (!isNull(array)) {
				parseList(array);
			}
		}
	}

	private void parseList(JSONArray array) {
		int size = array.length();
		for (int i = 0; i < size; i++) {
			JSONObject object = array.optJSONObject(i);
			if (!isNull(object)) {
				Score.ScoreItem item = new Score.ScoreItem();
				// Each item keeps score as a string, and time (a long) and date (a string) are
				// stored separately as the reply gives them.
				item.setId(object.optInt("info_id"));
				item.setScore(object.optString("score"));
				item.setFrom(object.optString("from"));
				item.setTime(object.optLong("time"));
				item.setDetail(object.optString("detail"));
				item.setDate(object.optString("date"));
				score.getList().add(item);
			}
		}

	}
}
