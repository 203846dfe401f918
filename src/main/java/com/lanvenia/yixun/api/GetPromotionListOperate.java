/*
 * Requests one page of the getpromotionlist action and maps each returned promotion onto a CatItem
 * held by catIndex. The request is a JSON object with "action" and a "param" object, which holds
 * the page plus user_id and token when user info is stored; it is serialised into the single form
 * field jsonstr. handler first records code and message on catIndex, then parses the result's
 * "list" array if present.
 */
package com.lanvenia.yixun.api;

import android.content.Context;

import com.lanvenia.yixun.model.CatIndex;
import com.lanvenia.yixun.model.CatItem;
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
 * 优惠列表
 * 
 */
public class GetPromotionListOperate extends BaseOperate {

	private CatIndex catIndex = new CatIndex();

	public GetPromotionListOperate(Context context, int page) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("action", "getpromotionlist");

			JSONObject paramObject = new JSONObject();
			// The int page becomes its decimal string, e.g. 2 gives "2".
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
			// Any JSONException from put is only printed; setParams is then never reached, so the
			// operate is left without request params.
			e.printStackTrace();
		}
	}

	public CatIndex getCatIndex() {
		return catIndex;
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
		parseCodeAndMsg(data, catIndex);
		JSONObject rel = getResultData(data);
		if (!isNull(rel)) {
			JSONArray array = rel.optJSONArray("list");
			if (!isNull(array)) {
				parseList(array);
			}
		}
	}

	private void parseList(JSONArray list) {
		int size = list.length();
		for (int i = 0; i < size; i++) {
			// optJSONObject gives null for an entry that is not an object, and entries for which
			// isNull holds are skipped rather than failing the whole list.
			JSONObject object = list.optJSONObject(i);
			if (!isNull(object)) {
				CatItem item = new CatItem();
				item.setId(object.optInt("promotion_id"));
				item.setTitle(object.optString("promotion_name"));
				item.setImg(object.optString("img_url"));
				item.setStartTime(object.optLong("start_date"));
				item.setEndTime(object.optLong("end_date"));
				item.setContent(object.optString("promotion_desc"));
				item.setUri(object.optString("promotion_url"));

				catIndex.getCatItemList().add(item);
			}
		}

	}
}
