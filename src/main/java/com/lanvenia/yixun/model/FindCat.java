package com.lanvenia.yixun.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述   :  发现分类</br>
 */
public class FindCat extends Entry {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts empty, so the parser adds to it and callers read it without a null check.
	 */
	private List<FindCatItem> list = new ArrayList<FindCatItem>();
	
	public List<FindCatItem> getList() {
		return list;
	}
	/**
	 * Kept as given. Passing null removes the empty default that callers rely on.
	 */
	public void setList(List<FindCatItem> list) {
		this.list = list;
	}

	/**
	 * 一个发现分类
	 */
	public static class FindCatItem extends Entry {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * cat_id stays 0 and name "" until set.
		 */
		private int cat_id;
		private String name = "";
		
		public int getCat_id() {
			return cat_id;
		}
		public void setCat_id(int cat_id) {
			this.cat_id = cat_id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
	
}
