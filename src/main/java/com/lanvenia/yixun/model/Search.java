package com.lanvenia.yixun.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述   :  搜索关键字（热门搜索、搜索历史）</br>
 */
public class Search extends Entry {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts empty, so the parser adds to it and callers read it without a null check.
	 */
	private List<SearchItem> list = new ArrayList<SearchItem>();
	
	public List<SearchItem> getList() {
		return list;
	}
	/**
	 * Kept as given. Passing null removes the empty default that callers rely on.
	 */
	public void setList(List<SearchItem> list) {
		this.list = list;
	}

	/**
	 * 一个关键字及其所属分类
	 */
	public static class SearchItem extends Entry {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Ties the keyword to its category. Stays 0 until set.
		 */
		private int catId;
		private String keyWord = "";
		
		public int getCatId() {
			return catId;
		}
		public void setCatId(int catId) {
			this.catId = catId;
		}
		public String getKeyWord() {
			return keyWord;
		}
		public void setKeyWord(String keyWord) {
			this.keyWord = keyWord;
		}
	}
	
}
