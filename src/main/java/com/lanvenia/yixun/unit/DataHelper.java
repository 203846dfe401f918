/*
 * Stores location, login data, search text, splash path and recent cinema and KTV ids in the
 * default SharedPreferences, through static getter and setter pairs whose setters all write with a
 * synchronous commit. The preferences object is fetched once and kept in mPref, so the context
 * passed to the first call decides which preferences are used. Getters return an empty string or
 * another fixed default when a key is missing, and getUserInfo returns null when no user id is
 * stored.
 */
package com.lanvenia.yixun.unit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanvenia.yixun.model.UserInfo;

public class DataHelper {

	private static SharedPreferences mPref;

	private static SharedPreferences getPref(Context context) {
		if (mPref == null)
			mPref = PreferenceManager.getDefaultSharedPreferences(context);
		return mPref;
	}

	private static final String PARSE = "parse";
	private static final String CITY = "city";
	private static final String LON = "lon";
	private static final String LAT = "lat";
	private static final String CURR_SELECT_CITY = "curr_select_city";

	private static final String TOKEN = "token";
	private static final String USER_ID = "user_id";
	private static final String USER_NAME = "user_name";
	private static final String USER_EMAIL = "user_email";
	private static final String AVATAR = "avatar";
	private static final String MOBILE = "mobile";

	private static final String SPLASH = "splash";

	private static final String SEARCH = "search";

	private static final String CINEMA_ID = "cinema_id";

	private static final String KTV_ID = "ktv_id";

	private static final String ACTIVITY_TIME = "activity_time";

	/**
	 * 是否解析
	 */
	public static boolean getParse(Context context) {
		return getPref(context).getBoolean(PARSE, true);
	}

	/**
	 * 是否解析
	 */
	public static void setParse(Context context, boolean isParse) {
		Editor editor = getPref(context).edit();

		editor.putBoolean(PARSE, isParse);

		editor.commit();
	}

	/**
	 * 当前定位到的城市
	 * 
	 * @param context
	 * @return
	 */
	public static String getCity(Context context) {
		return getPref(context).getString(CITY, "");
	}

	public static void setCity(Context context, String city) {
		Editor editor = getPref(context).edit();
		editor.putString(CITY, city);
		editor.commit();
	}

	/**
	 * 经度
	 * 
	 * @return
	 */
	public static double getLon(Context context) {
		String lon = getPref(context).getString(LON, "");
		// A missing or empty value gives 0.0 without being parsed.
		return TextUtils.isEmpty(lon) ? 0.0 : ParseUtil.stod(lon);
	}

	public static void setLon(Context context, String lon) {
		Editor editor = getPref(context).edit();
		editor.putString(LON, lon);
		editor.commit();
	}

	/**
	 * 纬度
	 * 
	 * @param context
	 * @return
	 */
	public static double getLat(Context context) {
		String lat = getPref(context).getString(LAT, "");
		return TextUtils.isEmpty(lat) ? 0.0 : ParseUtil.stod(lat);
	}

	public static void setLat(Context context, String lat) {
		Editor editor = getPref(context).edit();
		editor.putString(LAT, lat);
		editor.commit();
	}

	/**
	 * 当前选择的城市
	 * 
	 * @param context
	 * @return
	 */
	public static String getCurrSelectCity(Context context) {
		return getPref(context).getString(CURR_SELECT_CITY, "");
	}

	public static void setCurrSelectCity(Context context, String currSelectCity) {
		Editor editor = getPref(context).edit();
		editor.putString(CURR_SELECT_CITY, currSelectCity);
		editor.commit();
	}

	/**
	 * 保存用户信息
	 * 
	 * @param context
	 * @param info
	 */
	public static void saveUserInfo(Context context, UserInfo info) {
		String email = info.getUser_email();
		// An empty email, or the text "null" in any case, is treated as absent, and the key is
		// then not written, so an earlier stored email stays.
		if (TextUtils.isEmpty(email) || email.toLowerCase().equals("null")) {
			email = "";
		}

		Editor editor = getPref(context).edit();
		editor.putString(TOKEN, info.getToken());
		editor.putString(USER_ID, info.getUser_id());
		editor.putString(USER_NAME, info.getUser_name());
		if (!TextUtils.isEmpty(email)) {
			editor.putString(USER_EMAIL, email);
		}

		editor.putString(AVATAR, info.getAvatar());
		editor.putString(MOBILE, info.getMobile());
		editor.commit();
	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 */
	public static UserInfo getUserInfo(Context context) {
		UserInfo info = new UserInfo();
		info.setToken(getPref(context).getString(TOKEN, ""));
		info.setUser_id(getPref(context).getString(USER_ID, ""));
		info.setUser_name(getPref(context).getString(USER_NAME, ""));
		info.setUser_email(getPref(context).getString(USER_EMAIL, ""));
		info.setAvatar(getPref(context).getString(AVATAR, ""));
		info.setMobile(getPref(context).getString(MOBILE, ""));

		// Without a stored user id the caller gets null rather than a partly filled object.
		return TextUtils.isEmpty(info.getUser_id()) ? null : info;
	}

	public static String getSplash(Context context) {
		return getPref(context).getString(SPLASH, "");
	}

	public static void setSplash(Context context, String path) {
		Editor editor = getPref(context).edit();
		editor.putString(SPLASH, path);
		editor.commit();
	}

	public static String getSearch(Context context) {
		return getPref(context).getString(SEARCH, "");
	}

	public static void setSearch(Context context, String search) {
		Editor editor = getPref(context).edit();
		editor.putString(SEARCH, search);
		editor.commit();
	}

	public static String getCinemaIds(Context context) {
		return getPref(context).getString(CINEMA_ID, "");
	}

	public static void setCinemaIds(Context context, String cinemaIds) {
		// Empty input leaves the stored list untouched.
		if (TextUtils.isEmpty(cinemaIds))
			return;

		Editor editor = getPref(context).edit();
		editor.putString(CINEMA_ID, checkCinemaId(context, cinemaIds));
		editor.commit();
	}

	/**
	 * Builds the new list as the new id followed only by the first old id. E.g. stored "7", set
	 * "9" gives "9,7". Then setting "4" gives "4,9". Setting "4" again keeps "4,9".
	 */
	private static String checkCinemaId(Context context, String cinemaIds) {
		String oldCinemaIds = getCinemaIds(context);
		if (TextUtils.isEmpty(oldCinemaIds))
			return cinemaIds;

		String[] oldCinemaIdsArray = oldCinemaIds.split(",");
		// A stored value made only of commas, such as ",", splits into an empty array and is
		// replaced outright.
		if (oldCinemaIdsArray.length == 0)
			return cinemaIds;

		// Only index 0 is compared. Setting "7" when "9,7" is stored does not match and gives
		// "7,9".
		for (int i = 0; i < oldCinemaIdsArray.length; i++) {
			String oldCinemaIdStr = oldCinemaIdsArray[i];
			if (i == 0 && oldCinemaIdStr.equals(cinemaIds))
				return oldCinemaIds;
		}

		String oldCinemaIdStr = "";
		if (oldCinemaIdsArray.length > 0) {
			oldCinemaIdStr = oldCinemaIdsArray[0];
		}

		String newCinemaIds = cinemaIds + "," + oldCinemaIdStr;
		// Drops the trailing comma left when the old first element is empty. E.g. stored ",5"
		// splits to ["", "5"], so setting "9" gives "9," and then "9".
		if (newCinemaIds.endsWith(",")) {
			newCinemaIds = newCinemaIds.substring(0, newCinemaIds.length() - 1);
		}

		return newCinemaIds;
	}

	public static String getKtvIds(Context context) {
		return getPref(context).getString(KTV_ID, "");
	}

	public static void setKtvIds(Context context, String ktvId) {
		if (TextUtils.isEmpty(ktvId))
			return;

		Editor editor = getPref(context).edit();
		editor.putString(KTV_ID, checkKtvId(context, ktvId));
		editor.commit();
	}

	/**
	 * Follows the same rule as checkCinemaId for the KTV list: the new id goes first, followed by
	 * the old first id, unless the new id already heads the list.
	 */
	private static String checkKtvId(Context context, String ktvId) {
		String oldKtvIds = getKtvIds(context);
		if (TextUtils.isEmpty(oldKtvIds))
			return ktvId;

		String[] oldKtvIdsArray = oldKtvIds.split(",");
		if (oldKtvIdsArray.length == 0)
			return ktvId;

		for (int i = 0; i < oldKtvIdsArray.length; i++) {
			String oldKtvIdStr = oldKtvIdsArray[i];
			if (i == 0 && oldKtvIdStr.equals(ktvId))
				return oldKtvIds;
		}

		String oldKtvIdStr = "";
		if (oldKtvIdsArray.length > 0) {
			oldKtvIdStr = oldKtvIdsArray[0];
		}

		String newKtvId = ktvId + "," + oldKtvIdStr;
		if (newKtvId.endsWith(",")) {
			newKtvId = newKtvId.substring(0, newKtvId.length() - 1);
		}

		return newKtvId;
	}

	public static String getActivityTime(Context context) {
		// Returns "0" until setActivityTime has run once.
		return getPref(context).getString(ACTIVITY_TIME, "0");
	}

	public static void setActivityTime(Context context) {
		Editor editor = getPref(context).edit();
		editor.putString(ACTIVITY_TIME,
				String.valueOf(System.currentTimeMillis() / 1000));
		editor.commit();
	}

}
