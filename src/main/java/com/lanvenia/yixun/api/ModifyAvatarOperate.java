/*
 * Prepares an avatar upload for the saved user. The "jsonstr" form field carries action
 * "modavatar" with the stored token and user id. getImageMap names the local avatar file to send
 * under the key "avatar".
 */
package com.lanvenia.yixun.api;

import android.content.Context;

import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.unit.DataHelper;
import com.lanvenia.yixun.unit.FileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户头像
 *
 */
public class ModifyAvatarOperate extends BaseUserOperate {

	public ModifyAvatarOperate(Context context) {
		UserInfo userInfo = DataHelper.getUserInfo(context);
		// With no saved user the constructor returns before setParams, so this operation is left
		// without any parameters.
		if (userInfo == null) {
			return;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action", "modavatar");
			JSONObject paramObj = new JSONObject();
			addParam(paramObj, "token", userInfo.getToken());
			addParam(paramObj, "user_id", userInfo.getUser_id());
			jsonObject.put("param", paramObj);
			params.add(new BasicNameValuePair("jsonstr", jsonObject.toString()));
			this.setParams(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected Map<String, String> getImageMap() {
		// A new map is built on each call, so it holds whatever path FileManager returns at that
		// moment.
		Map<String, String> map = new HashMap<String, String>();
		map.put("avatar", FileManager.getAvatarPath());
		return map;
	}

}
