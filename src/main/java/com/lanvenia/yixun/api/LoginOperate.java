/*
 * Builds the request for a login call. The single form field "jsonstr" holds a JSON object with
 * action "login" and a nested param object. That object carries the email and, when a password is
 * given, the password's MD5 digest.
 */
package com.lanvenia.yixun.api;

import android.text.TextUtils;

import com.lanvenia.yixun.unit.MD5;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户
 */
public class LoginOperate extends BaseUserOperate {

	public LoginOperate(String email, String pwd) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action", "login");
			JSONObject paramObj = new JSONObject();
			addParam(paramObj, "user_email", email);
			// A null or empty password is not hashed, and user_pwd is left out of param.
			if (!TextUtils.isEmpty(pwd)) {
				addParam(paramObj, "user_pwd", MD5.MD5Encode(pwd));
			}
			jsonObject.put("param", paramObj);
			params.add(new BasicNameValuePair("jsonstr", jsonObject.toString()));
			this.setParams(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
