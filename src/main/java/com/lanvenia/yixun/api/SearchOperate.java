/*
 * Runs a keyword search and turns the response into a CatIndex. The constructor fixes the URL from
 * the encoded keyword and the page. When the response arrives, handler records the code and
 * message, then walks the "list" array in the result data. It builds one CatItem per object, with
 * its showinfo entries, and appends each to the CatIndex that getCatIndex returns.
 */
package com.lanvenia.yixun.api;

import com.lanvenia.yixun.model.CatIndex;
import com.lanvenia.yixun.model.CatItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchOperate extends BaseOperate {
	private String url = "";
	/**
	 * Created up front so callers can take it before the response arrives. Items are only
	 * appended, never cleared, so handling a second response would add its items after the first.
	 */
	private CatIndex catIndex = new CatIndex();

	public SearchOperate(String keyword, int page) {
		// The keyword is encoded here because UrlMaker.search inserts it into the query string
		// exactly as given.
		url = UrlMaker.search(getEncodeValue(keyword), page);
	}

	@Override
	protected String getUrl() {
		return url;
	}

	@Override
	protected void handler(JSONObject result) {
		parseCodeAndMsg(result, catIndex);
		JSONObject temp = getResultData(result);
		// When the data object or its list is missing, the index stays empty but still carries the
		// parsed code and message.
		if (!isNull(temp)) {
			JSONArray jarrList = temp.optJSONArray("list");
			if (!isNull(jarrList)) {
				parseList(jarrList);
			}
		}
	}

	protected void parseList(JSONArray jarrList) {
		int length = jarrList.length();
		for (int i = 0; i < length; i++) {
			// Array elements that are not objects are skipped. Missing fields come back as 0 from
			// optInt and as an empty string from optString.
			JSONObject temp = jarrList.optJSONObject(i);
			if (!isNull(temp)) {
				CatItem item = new CatItem();
				item.setId(temp.optInt("id"));
				item.setImg(temp.optString("img"));
				item.setTitle(temp.optString("title"));
				item.setContent(temp.optString("content"));
				item.setUri(temp.optString("uri"));
				item.setPrice(temp.optString("price"));
				// The server's "playdate" field is stored as the item's date.
				item.setDate(temp.optString("playdate"));
				item.setType(temp.optString("type"));
				item.setTicket_num(temp.optInt("ticket_num"));
				item.setAvatar(temp.optString("avatar"));
				parseInfo(temp.optJSONArray("showinfo"), item);
				catIndex.getCatItemList().add(item);
			}
		}
	}

	/**
	 * 解析 showinfo 数组（text、img、title）
	 */
	private void parseInfo(JSONArray infoArr, CatItem item) {
		// A missing showinfo array leaves the item's info list unchanged.
		if (!isNull(infoArr)) {
			int length = infoArr.length();
			for (int i = 0; i < length; i++) {
				JSONObject info = infoArr.optJSONObject(i);
				if (!isNull(info)) {
					CatItem.ShowInfo showInfo = new CatItem.ShowInfo();
					showInfo.setText(info.optString("text"));
					showInfo.setImg(info.optString("img"));
					showInfo.setTitle(info.optString("title"));
					item.getShowInfoList().add(showInfo);
				}
			}
		}
	}

	@Override
	protected String getDefaultFileName() {
		return null;
	}

	public CatIndex getCatIndex() {
		return catIndex;
	}

}
