/*
 * Holds home page data: focus items, a list and an Integer-keyed map of HomeItem, a flag recording
 * whether the data came from HTTP or the database, and an OtherImg holding the two strings
 * search_bg and welcome. The collections and OtherImg start non-null, so readers can use them
 * before any setter runs. HomeItem extends CatItem with the strings imgc and template, the ints
 * moveX and moveY, and an is_show flag.
 */
package com.lanvenia.yixun.model;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述 : 首页对象</br>
 */
public class Home extends Entry {

	private static final long serialVersionUID = 1L;

	private List<CatItem> focusList = new ArrayList<CatItem>();
	/**
	 * Nothing in this class links list to map; the code that fills them decides whether they hold
	 * the same items.
	 */
	private List<HomeItem> list = new ArrayList<HomeItem>();
	/**
	 * Lint suggests SparseArray for Integer keys; this annotation keeps the HashMap without that
	 * warning.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, HomeItem> map = new HashMap<Integer, HomeItem>();
	// 判断是从http还是database拿的数据
	private boolean fromHttp;
	private OtherImg otherImg = new OtherImg();

	public List<CatItem> getFocusList() {
		return focusList;
	}

	public void setFocusList(List<CatItem> focusList) {
		this.focusList = focusList;
	}

	public List<HomeItem> getList() {
		return list;
	}

	public void setList(List<HomeItem> list) {
		this.list = list;
	}

	public Map<Integer, HomeItem> getMap() {
		return map;
	}

	public void setMap(Map<Integer, HomeItem> map) {
		this.map = map;
	}

	public boolean isFromHttp() {
		return fromHttp;
	}

	public void setFromHttp(boolean fromHttp) {
		this.fromHttp = fromHttp;
	}

	public OtherImg getOtherImg() {
		return otherImg;
	}

	public void setOtherImg(OtherImg otherImg) {
		this.otherImg = otherImg;
	}

	public static class OtherImg extends Entry {
		/** 描述 : 序列化标志 */
		private static final long serialVersionUID = 1L;
		private String search_bg = "";
		private String welcome = "";

		public String getSearch_bg() {
			return search_bg;
		}

		public void setSearch_bg(String search_bg) {
			this.search_bg = search_bg;
		}

		public String getWelcome() {
			return welcome;
		}

		public void setWelcome(String welcome) {
			this.welcome = welcome;
		}
	}

	public static class HomeItem extends CatItem {
		/** 描述 : 序列化标志 */
		private static final long serialVersionUID = 1L;

		private String imgc = "";
		private String template = "";
		private int moveX;
		private int moveY;
		/**
		 * Defaults to 1, so an item whose is_show is never set keeps the value 1.
		 */
		private int is_show = 1;

		public String getImgc() {
			return imgc;
		}

		public void setImgc(String imgc) {
			this.imgc = imgc;
		}

		public String getTemplate() {
			return template;
		}

		public void setTemplate(String template) {
			this.template = template;
		}

		public int getMoveX() {
			return moveX;
		}

		public void setMoveX(int moveX) {
			this.moveX = moveX;
		}

		public int getMoveY() {
			return moveY;
		}

		public void setMoveY(int moveY) {
			this.moveY = moveY;
		}

		public int getIs_show() {
			return is_show;
		}

		public void setIs_show(int is_show) {
			this.is_show = is_show;
		}

	}

}
