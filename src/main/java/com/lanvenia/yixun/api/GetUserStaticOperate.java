/*
 * Asks the getuserstatic action for the user's counts and stores gifts, score and activity on
 * userStatic. The request carries the stored activity time, plus user_id and token when user info
 * exists, serialised into the jsonstr form field. handler records code and message, then reads the
 * three counts.
 */
package com.lanvenia.yixun.api;

import android.content.Context;

import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.model.UserStatic;
import com.lanvenia.yixun.unit.DataHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户统计信息
 * 
 */
public class GetUserStaticOperate extends BaseOperate {

	private UserStatic userStatic = new UserStatic();

	public GetUserStaticOperate(Context context) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("action", "getuserstatic");

			JSONObject paramObject = new JSONObject();
			// activitytime comes from DataHelper and is sent with every request, even when no user
			// info is stored.
			addParam(paramObject, "activitytime",
					DataHelper.getActivityTime(context));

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

	public UserStatic getUserStatic() {
		return userStatic;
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
		parseCodeAndMsg(data, userStatic);
		JSONObject rel = getResultData(data);
		if (!isNull(rel)) {
			// Here "list" is read as a single object, not an array; if it is missing or not an
			// object, no count is set.
			JSONObject object = rel.optJSONObject("list");
			if (!isNull(object)) {

				// Each count falls back to optInt's 0 when its key is absent.
				userStatic.setGifs(object.optInt("gifs"));
				userStatic.setScore(object.optInt("score"));
				userStatic.setActivity(object.optInt("activity"));

			}
		}
	}
}
