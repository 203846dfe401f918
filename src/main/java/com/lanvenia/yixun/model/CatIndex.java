/*
 * Holds category index data: lists of types, category items, banners and cinema districts, a map
 * from string keys to cinema item lists, and a publish URL string. Every collection starts as an
 * empty container rather than null, so a getter can be iterated right after construction. Each
 * setter replaces the whole container, so a list obtained earlier from a getter is no longer the
 * one the object holds. copy() appends into the fresh object's default containers through its
 * getters. The nested Type and DistrictInfo classes are element types, and DistrictInfo orders
 * itself by district_order.
 */
package com.lanvenia.yixun.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述   :  首页的类型数据</br>
 */
public class CatIndex extends Entry {

	private static final long serialVersionUID = 1L;
	
	private List<Type> typeList = new ArrayList<Type>();
	private List<CatItem> catItemList = new ArrayList<CatItem>();
	/**
	 * Maps a key string to its list of cinema items; copy() gives each key its own list.
	 */
	private Map<String, List<CatItem>> cinemaMap = new HashMap<String, List<CatItem>>();
	private List<DistrictInfo> cinemaDistrictList = new ArrayList<DistrictInfo>();
	private List<CatItem> bannerList = new ArrayList<CatItem>();
	private String publish_url = "";
	
	public List<Type> getTypeList() {
		return typeList;
	}
	public void setTypeList(List<Type> typeList) {
		this.typeList = typeList;
	}
	public List<CatItem> getCatItemList() {
		return catItemList;
	}
	public void setCatItemList(List<CatItem> catItemList) {
		this.catItemList = catItemList;
	}
	public Map<String, List<CatItem>> getCinemaMap() {
		return cinemaMap;
	}
	public void setCinemaMap(Map<String, List<CatItem>> cinemaMap) {
		this.cinemaMap = cinemaMap;
	}
	public List<DistrictInfo> getCinemaDistrictList() {
		return cinemaDistrictList;
	}
	public void setCinemaDistrictList(List<DistrictInfo> cinemaDistrictList) {
		this.cinemaDistrictList = cinemaDistrictList;
	}
	public List<CatItem> getBannerList() {
		return bannerList;
	}
	public void setBannerList(List<CatItem> bannerList) {
		this.bannerList = bannerList;
	}
	public String getPublish_url() {
		return publish_url;
	}
	public void setPublish_url(String publish_url) {
		this.publish_url = publish_url;
	}
	
	/**
	 * The new object gets its own lists and map (and per-key lists inside cinemaMap), but the
	 * CatItem, Type and DistrictInfo elements are shared with this one.
	 */
	public CatIndex copy() {
		// The new instance starts with the empty default containers, so the addAll and put calls
		// below fill containers that belong only to the copy.
		CatIndex ci = new CatIndex();
		ci.getTypeList().addAll(typeList);
		ci.getCatItemList().addAll(catItemList);
		for (Map.Entry<String, List<CatItem>> entry : cinemaMap.entrySet()) {
			ci.getCinemaMap().put(entry.getKey(), new ArrayList<CatItem>(entry.getValue()));
		}
		ci.getCinemaDistrictList().addAll(cinemaDistrictList);
		ci.getBannerList().addAll(bannerList);
		ci.setPublish_url(publish_url);
		return ci;
	}

	public static class Type extends Entry {
		
		private static final long serialVersionUID = 1L;
		
		private int id;
		private String title = "";
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}

	public static class DistrictInfo extends Entry implements Comparable<DistrictInfo> {
		
		private static final long serialVersionUID = 1L;
		
		private String district = "";
		/**
		 * Sort key used by compareTo; it defaults to 0 until set.
		 */
		private int district_order;
		
		public String getDistrict() {
			return district;
		}
		public void setDistrict(String district) {
			this.district = district;
		}
		public int getDistrict_order() {
			return district_order;
		}
		public void setDistrict_order(int district_order) {
			this.district_order = district_order;
		}
		@Override
		public int compareTo(DistrictInfo other) {
			// Sorts ascending by district_order: for orders 3 and 1 this returns 2, so the
			// district with order 3 is placed after the one with order 1.
			return this.district_order - other.getDistrict_order();
		}
	}
	
}
