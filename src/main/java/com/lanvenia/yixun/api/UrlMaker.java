/*
 * Builds each server address the client uses by appending a path and a query string to HOST. Query
 * endpoints share /api/query/index.json and choose the operation through method=. Some add
 * optional parameters only when they are non-empty, such as the saved user id or the current
 * category held in RXApplication. Values are concatenated exactly as given, with no encoding here,
 * so a null argument appears as the text "null".
 */
package com.lanvenia.yixun.api;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.unit.DataHelper;
import com.lanvenia.yixun.unit.RXHelper;

public class UrlMaker {

	/**
	 * 服务器地址：系统属性 yixun.host，未设置时为正式地址
	 */
	public static final String HOST = System.getProperty("yixun.host", "http://api.example:8080");

	/**
	 * 
	 * @param context
	 * @return /api/query/index.json?method=gethomepage&device_id=设备号&user_id=用户id
	 */
	public static String gethomepage(Context context) {
		// The device id is always included. user_id is added only when a saved user has a
		// non-empty id, for example device D and user 42 give
		// ...method=gethomepage&device_id=D&user_id=42.
		String url = HOST + "/api/query/index.json?method=gethomepage&device_id=" + RXHelper.getMyUUID(context);

		UserInfo userInfo = DataHelper.getUserInfo(context);
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getUser_id())) {
			url += "&user_id=" + userInfo.getUser_id();
		}

		return url;
	}

	/***
	 * /api/query/index.json?method=getfindlist&page=2&cat_id=7
	 * 
	 * @param page
	 * @return 发现
	 */
	public static String getfindlist(int page, int cat_id) {
		String url = HOST + "/api/query/index.json?method=getfindlist&page=" + page + "&cat_id=" + cat_id;
		return url;
	}

	/**
	 * @param id 分类id
	 * @param type 分类下的类型
	 * @param page
	 * @return /api/query/index.json?method=getindex&cat_id=1&type=8&page=2
	 */
	public static String getindex(int id, int type, int page) {
		return HOST + "/api/query/index.json?method=getindex&cat_id=" + id + "&type=" + type + "&page=" + page;
	}

	public static String getktvindex(int id, int type, int page, int area_id) {
		// For example, (1, 8, 2, 5) gives ...method=getindex&cat_id=1&type=8&area_id=5; the page
		// argument does not appear in the address.
		return HOST + "/api/query/index.json?method=getindex&cat_id=" + id + "&type=" + type + "&area_id=" + area_id;
	}

	/**
	 * 获取详情
	 * 
	 * @param did 详情id
	 * @param cat_id 分类id
	 * @param movie_id 影院id（影院和演出有关）
	 * @return
	 */
	public static String getDetail(String did, String cat_id, String movie_id) {
		// movie_id is appended only when it is non-empty; did and cat_id are always present, even
		// when null.
		String url = HOST + "/api/query/index.json?method=getdetail&cat_id=" + cat_id + "&did=" + did;
		if (!TextUtils.isEmpty(movie_id)) {
			url += "&movie_id=" + movie_id;
		}
		return url;
	}

	/**
	 * @param uid
	 * @param deviceId
	 * @return
	 */
	public static String getcategory(String uid, String deviceId) {
		// uid and deviceId are inserted as given, with no check for null or empty values.
		return HOST + "/api/query/index.json?method=getcategory&uid=" + uid + "&device_id=" + deviceId;
	}

	/**
	 * 检查版本更新
	 * 
	 * @return
	 */
	public static String checkVersion() {
		return HOST + "/api/query/index.json?method=checkversion&client=android";
	}

	public static String getcitylist() {
		return HOST + "/api/query/index.json?method=getcitylist";
	}

	public static String search(String keyword, int page) {
		// The category filter comes from the shared RXApplication.curr_cat_id and is added only
		// when non-empty. For example, keyword x, page 1 and category 3 give
		// ...method=getsearchlist&keyword=x&page=1&cat_id=3.
		String url = HOST + "/api/query/index.json?method=getsearchlist&keyword=" + keyword + "&page=" + page;
		if (!TextUtils.isEmpty(RXApplication.curr_cat_id)) {
			url += "&cat_id=" + RXApplication.curr_cat_id;
		}
		return url;
	}

	public static String getHotSearchList() {
		// Applies the same optional category filter as search.
		String url = HOST + "/api/query/index.json?method=gethotsearchlist";
		if (!TextUtils.isEmpty(RXApplication.curr_cat_id)) {
			url += "&cat_id=" + RXApplication.curr_cat_id;
		}
		return url;
	}

	public static String getPromotionList(int page) {
		return HOST + "/api/query/index.json?method=getpromotionlist&page=" + page;
	}

	public static String getdatabyids(String ids) {
		// ids is placed into the query as given, so its format is set entirely by the caller.
		return HOST + "/api/query/index.json?method=getdatabyids&ids=" + ids;
	}

	/**
	 * 获取评论列表
	 * 
	 * @param did 详情id
	 * @param uid 用户id(非必须字段)
	 * @param page
	 * @return
	 */
	public static String getcommentlist(String did, String uid, int page) {
		String url = HOST + "/api/query/index.json?method=getcommentlist&did=" + did + "&page=" + page;
		// A null or empty uid leaves user_id out, giving just did and page.
		if (!TextUtils.isEmpty(uid)) {
			url += "&user_id=" + uid;
		}
		return url;
	}

	/**
	 * 获取发现分类
	 * 
	 * @return
	 */
	public static String getfindcat() {
		return HOST + "/api/query/index.json?method=getfindcat";
	}

	/**
	 * 提交地址
	 * 
	 * @return
	 */
	public static String post() {
		// Ends with "?" and carries no query parameters; SetOrderOperate, for example, sends its
		// data to this address in the "jsonstr" form field.
		return HOST + "/api/post/index.php?";
	}

	/**
	 * 关于我们
	 * 
	 * @return
	 */
	public static String about() {
		// This and the following addresses are plain pages under HOST and take no parameters.
		return HOST + "/about.php";
	}

	/**
	 * 联系我们
	 * 
	 * @return
	 */
	public static String contact() {
		return HOST + "/contact.php";
	}

	/**
	 * 扫一扫
	 * 
	 * @return
	 */
	public static String scan() {
		return HOST + "/qrcode.php";
	}

	/**
	 * 服务
	 * 
	 * @return
	 */
	public static String service() {
		return HOST + "/service.php";
	}
}
