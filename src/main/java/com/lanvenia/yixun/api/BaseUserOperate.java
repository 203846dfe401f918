/*
 * Parses a user reply into userInfo: first the error code and message, then the "result" object's
 * token, user id, name, email, avatar and mobile, each "" when missing. No params are set here, so
 * setParams must be called before a POST request.
 */
package com.lanvenia.yixun.api;

import com.lanvenia.yixun.model.UserInfo;

import org.json.JSONObject;

public class BaseUserOperate extends BaseOperate {
	protected UserInfo userInfo = new UserInfo();

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	protected String getUrl() {

		return UrlMaker.post();
	}

	@Override
	protected void handler(JSONObject jsonObject) {
		parseCodeAndMsg(jsonObject, userInfo);

		JSONObject resultObj = getResultData(jsonObject);
		if (!isNull(resultObj)) {
			parseUserInfo(resultObj);
		}
	}

	private void parseUserInfo(JSONObject jsonObject) {

		userInfo.setToken(jsonObject.optString("token"));
		userInfo.setUser_id(jsonObject.optString("user_id"));
		userInfo.setUser_name(jsonObject.optString("user_name"));
		userInfo.setUser_email(jsonObject.optString("user_email"));
		userInfo.setAvatar(jsonObject.optString("avatar"));
		userInfo.setMobile(jsonObject.optString("mobile"));

	}

	@Override
	protected String getDefaultFileName() {

		return null;
	}

}
