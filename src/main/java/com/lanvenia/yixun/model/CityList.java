package com.lanvenia.yixun.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述   :  城市列表</br>
 */
public class CityList extends Entry {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts empty, so the parser adds to it and callers read it without a null check.
	 */
	private List<CityItem> list = new ArrayList<CityItem>();
	
	public List<CityItem> getList() {
		return list;
	}
	/**
	 * Kept as given. Passing null removes the empty default that callers rely on.
	 */
	public void setList(List<CityItem> list) {
		this.list = list;
	}

	/**
	 * 一个城市
	 */
	public static class CityItem extends Entry {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * city_id stays 0 and city_name "" until set.
		 */
		private int city_id;
		private String city_name = "";
		
		public int getCity_id() {
			return city_id;
		}
		public void setCity_id(int city_id) {
			this.city_id = city_id;
		}
		public String getCity_name() {
			return city_name;
		}
		public void setCity_name(String city_name) {
			this.city_name = city_name;
		}
	}
	
}
