/*
 * Sends user feedback as a POST with one "jsonstr" field holding
 * {"action":"feedback","param":{...}}. The request carries the device id from RXHelper.getMyUUID
 * and, when a user is stored, their user_id and token. The reply's code and message land in entry;
 * send it with asyncRequestByPost, since only the POST path attaches params.
 */
package com.lanvenia.yixun.api;

import android.content.Context;

import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.unit.DataHelper;
import com.lanvenia.yixun.unit.RXHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackOperate extends BaseOperate {
	private Entry entry = new Entry();

	/**
	 * @Description 构造函数
	 * @param context
	 * @param content
	 */
	public FeedbackOperate(Context context, String content) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action", "feedback");
			JSONObject paramObject = new JSONObject();
			// An empty device id or content is dropped by addParam rather than sent as an empty
			// field.
			addParam(paramObject, "device_id", RXHelper.getMyUUID(context));
			addParam(paramObject, "content", content);
			UserInfo userInfo = DataHelper.getUserInfo(context);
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
