/*
 * Builds the profile-update request: action "modiuser" with the new name and mobile number. It
 * adds an MD5 digest of the new password only when one is given, then the saved user's token and
 * user id, all wrapped in the "jsonstr" form field.
 */
package com.lanvenia.yixun.api;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.unit.DataHelper;
import com.lanvenia.yixun.unit.MD5;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息修改
 *
 */
public class ModifyUserOperate extends BaseUserOperate {

	public ModifyUserOperate(Context context, String name, String mobile, String pwd) {
		UserInfo userInfo = DataHelper.getUserInfo(context);
		// With no saved user there is no token or id to send, so construction stops before any
		// parameters are set.
		if (userInfo == null) {
			return;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action", "modiuser");
			JSONObject paramObj = new JSONObject();
			addParam(paramObj, "user_name", name);
			addParam(paramObj, "mobile", mobile);
			// An empty password leaves user_pwd out of param, so a name or mobile change sends no
			// password field at all.
			if (!TextUtils.isEmpty(pwd)) {
				addParam(paramObj, "user_pwd", MD5.MD5Encode(pwd));
			}
			addParam(paramObj, "token", userInfo.getToken());
			addParam(paramObj, "user_id", userInfo.getUser_id());
			jsonObject.put("param", paramObj);
			params.add(new BasicNameValuePair("jsonstr", jsonObject.toString()));
			this.setParams(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
