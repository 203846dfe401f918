/*
 * Sends a rating and comment for an item as a POST with one "jsonstr" field holding
 * {"action":"addcomment","param":{...}}, and reads the reply's error code and message into entry.
 * Send it with asyncRequestByPost, because BaseOperate attaches params only on the POST path.
 */
package com.lanvenia.yixun.api;

import android.content.Context;

import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.unit.DataHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentOperate extends BaseOperate {
	private Entry entry = new Entry();

	public AddCommentOperate(Context context, String info_id, String score, String content) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action", "addcomment");
			JSONObject paramObject = new JSONObject();
			addParam(paramObject, "info_id", info_id);
			addParam(paramObject, "score", score);
			addParam(paramObject, "content", content);
			UserInfo userInfo = DataHelper.getUserInfo(context);
			// user_id and token are sent only when a user is stored; otherwise the request goes
			// out without them, and addParam drops any empty field.
			if (userInfo != null) {
				addParam(paramObject, "user_id", userInfo.getUser_id());
				addParam(paramObject, "token", userInfo.getToken());
			}
			jsonObject.put("param", paramObject);
			params.add(new BasicNameValuePair("jsonstr", jsonObject.toString()));

			// Not reached on a JSONException, which leaves params unset.
			setParams(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Entry getEntry() {
		return entry;
	}

	@Override
	protected String getUrl() {
		return UrlMaker.post();
	}

	@Override
	protected void handler(JSONObject jsonObject) {
		parseCodeAndMsg(jsonObject, entry);
	}

	@Override
	protected String getDefaultFileName() {

		return null;
	}
}
