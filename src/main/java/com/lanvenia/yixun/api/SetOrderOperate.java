/*
 * Submits the user's ordering map and reuses GetHomePageOperate's handling for the reply. The
 * constructor puts action "setorder", the user id when one is saved, the device id and the order
 * map, as a JSON string, into "jsonstr". getUrl switches the address to the post endpoint, and on
 * a bad network the listener is told the call failed.
 */
package com.lanvenia.yixun.api;

import android.content.Context;

import com.lanvenia.yixun.listener.FetchDataListener;
import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.unit.DataHelper;
import com.lanvenia.yixun.unit.RXHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置排序
 * 
 */
public class SetOrderOperate extends GetHomePageOperate {

	public SetOrderOperate(Context context, Map<String, Integer> map) {
		// The superclass constructor runs first; its setup is then followed by the "setorder"
		// parameters set here.
		super(context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action", "setorder");
			JSONObject paramObj = new JSONObject();
			UserInfo userInfo = DataHelper.getUserInfo(context);
			// With no saved user, only the device id identifies the caller.
			if (userInfo != null) {
				addParam(paramObj, "user_id", userInfo.getUser_id());
			}
			addParam(paramObj, "device_id", RXHelper.getMyUUID(context));
			addParam(paramObj, "sort_set", getSortInfo(map));
			jsonObject.put("param", paramObj);
			params.add(new BasicNameValuePair("jsonstr", jsonObject.toString()));
			this.setParams(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		// Replaces the inherited home-page address so this request goes to the post endpoint.
		return UrlMaker.post();
	}

	@Override
	protected void fetchLocalDataInBadNet(FetchDataListener mFetchDataListener) {
		// 排序没有提交成功时不能用保存的首页冒充，直接回调失败
		mFetchDataListener.fetchData(false, null, false);
	}

	/**
	 * Produces a string, so sort_set travels as JSON text inside param rather than as a nested
	 * object. Every value is stringified: {"movie":1} becomes {"movie":"1"}, and a null value
	 * becomes "null". A null or empty map gives "{}".
	 */
	private String getSortInfo(Map<String, Integer> map) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		if (map == null || map.isEmpty()) {
			return jsonObject.toString();
		}

		for (String k : map.keySet()) {
			Integer sort = map.get(k);
			jsonObject.put(k + "", sort + "");
		}
		return jsonObject.toString();
	}

}
