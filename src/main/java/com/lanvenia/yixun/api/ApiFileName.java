package com.lanvenia.yixun.api;

/**
 * api所有的文件名
 */
public class ApiFileName {
	// 首页
	public static final String HOME_PAGE = "homepage";
	// 发现
	// 分类列表
	public static final String FIND_CAT_LIST = "find_cat_list";
	// 城市列表
	public static final String CITY_LIST = "city_list";
	// 所有被使用到的 id_data 数据的地方
	public static final String IDS_DATA = "ids_data";
	/**
	 * Prefixes for per-list cache names, for example category 3 type 1 gives "cat_index_list_3_1"
	 * and cat 7 gives "findlist_7".
	 */
	private static final String CAT_INDEX_LIST = "cat_index_list_";
	private static final String FIND_LIST = "findlist_";

	public static String getCatIndexListFileName(int catId, int type) {

		return CAT_INDEX_LIST + catId + "_" + type;
	}

	public static String getFindListFileName(int cat_id) {
		return FIND_LIST + cat_id;
	}

}
