/*
 * Holds a list of FindItem entries, which starts empty rather than null, together with the
 * latitude and longitude of the previous request. FindItem is a CatItem with an added recommend
 * string that defaults to empty.
 */
package com.lanvenia.yixun.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述   :  发现数据对象</br>
 */
public class Find extends Entry {

	private static final long serialVersionUID = 1L;
	
	private List<FindItem> list = new ArrayList<FindItem>();
	//上一次请求的经纬度信息
	private double cacheLat;
	private double cacheLon;
	
	public List<FindItem> getList() {
		return list;
	}
	public void setList(List<FindItem> list) {
		this.list = list;
	}
	public double getCacheLon() {
		return cacheLon;
	}
	public void setCacheLon(double cacheLon) {
		this.cacheLon = cacheLon;
	}
	public double getCacheLat() {
		return cacheLat;
	}
	public void setCacheLat(double cacheLat) {
		this.cacheLat = cacheLat;
	}

	public static class FindItem extends CatItem {
		
		private static final long serialVersionUID = 1L;
		
		private String recommend = "";
		
		public String getRecommend() {
			return recommend;
		}

		public void setRecommend(String recommend) {
			this.recommend = recommend;
		}
	}
}
