/*
 * Runs an API call whose URL, JSON handler and cache file name come from a subclass. asyncRequest
 * or asyncRequestByPost stores the context, and request appends shared location and device query
 * fields, builds a RequestThread and hands it to HttpRequestController. The reply reaches
 * handleData, which parses it, calls handler, saves the raw text and then calls back with the
 * success flag. For a POST, setParams must be called first.
 */
package com.lanvenia.yixun.api;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.listener.DataCallBack;
import com.lanvenia.yixun.listener.FetchDataListener;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.unit.DataHelper;
import com.lanvenia.yixun.unit.FileManager;
import com.lanvenia.yixun.unit.PrintHelper;
import com.lanvenia.yixun.unit.RXHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 如果需要从sdcard获取data 需要 getDefaultFileName 有值
 */
public abstract class BaseOperate {

	protected Context mContext;
	private List<NameValuePair> params;
	private HttpRequestController mController = HttpRequestController.getInstance();
	/**
	 * Outcome of the latest response; reset for each one.
	 */
	private boolean success = false;
	private boolean showToast = true;

	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

	protected abstract String getUrl();

	protected abstract void handler(JSONObject jsonObject);

	/**
	 * 获取图片的信息
	 * 
	 * @return
	 */
	protected Map<String, String> getImageMap() {
		return null;
	}

	public void setShowToast(boolean showToast) {
		this.showToast = showToast;
	}

	public void asyncRequest(Context context, boolean readFromSD,
			DataCallBack callBack) {

		this.mContext = context;

		// Returns without calling back when getUrl is empty or callBack is null.
		if (TextUtils.isEmpty(getUrl()) || callBack == null) {
			return;
		}

		request(readFromSD, false, callBack);
	}

	public void asyncRequestByPost(Context context, boolean readFromSD,
			DataCallBack callBack) {

		this.mContext = context;

		if (TextUtils.isEmpty(getUrl()) || callBack == null) {
			return;
		}

		request(readFromSD, true, callBack);

	}

	private void request(final boolean readFromSD, boolean isPost,
			final DataCallBack callBack) {

		String url = getUrl();
		if (!TextUtils.isEmpty(url)) {

			// No separator is added after a trailing "?", and "&" is added otherwise. So "…/post?"
			// becomes "…/post?city_id=5", and "…/list?page=2" becomes "…/list?page=2&city_id=5".
			String d = url.endsWith("?") ? ""
					: "&";

			// Needs RXApplication.cityItem to be set; a null one throws NullPointerException here.
			url += d + "city_id=" + RXApplication.cityItem.getCity_id();
			url += "&lon=" + RXApplication.getLon();
			url += "&lat=" + RXApplication.getLat();
			// Free-text values go through getEncodeValue, so spaces and non-ASCII city names are
			// escaped, and a null or empty value yields "&city_name=".
			url += "&city_name=" + getEncodeValue(DataHelper.getCity(mContext));
			url += "&android_clint_version="
					+ getEncodeValue(RXApplication.getVersion());
			url += "&android_sdk_version="
					+ getEncodeValue(RXApplication.getAndroidSDKVersion()
							+ "");
			url += "&android_model="
					+ getEncodeValue(RXApplication.getAndroidModel());

		}

		HttpRequestController.RequestThread thread = new HttpRequestController.RequestThread(mContext, url, this);
		// Only the POST path sends params and the image map; a GET carries just the URL built
		// above.
		if (isPost) {

			thread.setPost(true);
			thread.setPostParams(params);

			thread.setImageMap(this.getImageMap());

			thread.setFetchDataListener(new FetchDataListener() {

				@Override
				public void fetchData(boolean isNetOk, String response,
						boolean fromHttp) {

					handleData(isNetOk, response, callBack, fromHttp);
				}
			});

			mController.fetchHttpData(thread);

		} else {

			thread.setFetchDataListener(new FetchDataListener() {

				@Override
				public void fetchData(boolean isNetOk, String response,
						boolean fromHttp) {
					handleData(isNetOk, response, callBack, fromHttp);
				}
			});

			mController.fetchHttpData(thread);

		}

	}

	private void handleData(boolean isNetOk, String response,
			DataCallBack callBack, boolean fromHttp) {

		// Reset first, so a failing reply cannot report the previous reply's result.
		success = false;
		if (isNetOk) {
			if (TextUtils.isEmpty(response)) {
				showToast(R.string.net_error);
			} else {

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);

					if (isNull(jsonObject)) {
						showToast(R.string.net_error);
					} else {
						// success turns true only after handler returns, and it is set before the
						// raw text is written via saveDataToFile. An empty or unparsable reply
						// skips handler and toasts net_error.
						handler(jsonObject);
						success = true;
						saveDataToFile(response);
					}

				} catch (JSONException e) {

					PrintHelper.print(getUrl() + ":can not transform to jsonobject");
					e.printStackTrace();

					showToast(R.string.net_error);

				}

			}
		} else {
			showToast(R.string.net_error);
		}

		// fromHttp is passed through unchanged; fetchLocalDataInBadNet reports cached data with
		// false.
		callBack.callback(success, fromHttp);
	}

	/**
	 * 将json字符串保存到文件
	 * 
	 * @param response
	 */
	protected void saveDataToFile(String response) {
		FileManager.saveApiData(getDefaultFileName(), response);

	}

	// 读取本地缓存的json数据，无效时回调失败
	protected void fetchLocalDataInBadNet(FetchDataListener mFetchDataListener) {
		// Reads the reply cached under getDefaultFileName, and text that does not parse as a JSON
		// object counts as empty. The listener gets false and null on empty, or otherwise true
		// with the cached text.
		String jsonStr = FileManager.getApiData(getDefaultFileName());
		if (!TextUtils.isEmpty(jsonStr)) {

			try {
				new JSONObject(jsonStr);
			} catch (JSONException e) {
				jsonStr = "";
				e.printStackTrace();
			}
		}

		if (TextUtils.isEmpty(jsonStr)) {
			PrintHelper.print("net error:" + getUrl());
			mFetchDataListener.fetchData(false, null, false);
		} else {
			mFetchDataListener.fetchData(true, jsonStr, false);
			PrintHelper.print("from sdcard by bad net:" + getUrl());
		}

	}

	protected abstract String getDefaultFileName();

	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}

	private void showToast(int id) {
		// Skipped after setShowToast(false) or before any context is stored.
		if (showToast && mContext != null) {
			RXHelper.showToast(mContext, id);
		}
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 判断object是否为null
	 * 
	 * @param jsonObject
	 * @return
	 */
	protected boolean isNull(JSONObject jsonObject) {
		return JSONObject.NULL.equals(jsonObject) || jsonObject == null;
	}

	/**
	 * 判断array是否为null
	 * 
	 * @param array
	 * @return
	 */
	protected boolean isNull(JSONArray array) {
		// An empty array counts as null, so [] is treated like a missing array.
		return JSONObject.NULL.equals(array) || array == null || array.length() == 0;
	}

	protected void addNameValuePair(List<NameValuePair> params, String name, String value) {

		// Null or empty values are left out; addNameValuePairCanWithNull sends empty ones too.
		if (!TextUtils.isEmpty(value)) {

			addNameValuePairCanWithNull(params, name, value);
		}

	}

	protected void addNameValuePairCanWithNull(List<NameValuePair> params, String name, String value) {
		PrintHelper.print(name + ":" + value);
		try {
			// The value is URL-encoded first, so "a b" is stored as "a+b".
			params.add(new BasicNameValuePair(name, URLEncoder.encode(value, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析App服务端返回结果，成功错误
	 * 
	 * @param jsonObject
	 * @param entry
	 */
	protected void parseCodeAndMsg(JSONObject jsonObject, Entry entry) {
		if (!isNull(jsonObject) && entry != null) {
			// Missing fields default to errorCode -1, msg "", and page and pageCount 0.
			entry.setErrorCode(jsonObject.optInt("errorCode", -1));
			entry.setMsg(jsonObject.optString("msg", ""));
			entry.setPage(jsonObject.optInt("page"));
			entry.setPageCount(jsonObject.optInt("pageCount"));
		}

	}

	protected JSONObject getResultData(JSONObject jsonObject) {
		return jsonObject.optJSONObject("result");
	}

	protected void addParam(JSONObject jsonObject, String key, String value) {
		// Skips an empty key or value, and stores the value URL-encoded inside the JSON, so
		// content "a b&c" is sent as "a+b%26c".
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			try {
				jsonObject.put(key, URLEncoder.encode(value, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected String getEncodeValue(String value) {
		// Returns "" for null or empty input, or if encoding throws.
		if (TextUtils.isEmpty(value)) {
			return "";
		} else {
			try {
				return URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

}
