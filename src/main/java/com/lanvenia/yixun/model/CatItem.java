/*
 * Holds one list row as plain fields, each with a getter and setter. Nothing is computed: every
 * getter returns its field as set. Strings start as "" and numbers as 0, so a field never set
 * reads as empty or zero. Through Entry it also carries error code, message and paging. The nested
 * ShowInfo holds one text, image and title entry of showInfoList.
 */
package com.lanvenia.yixun.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述   :  列表中的一条数据（分类列表、首页、搜索、优惠等共用）</br>
 */
public class CatItem extends Entry {

	/**
	 * Fixed serial version, so a serialized item still reads back after fields are added or
	 * removed, as long as the types of the kept fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	
	private int id;
	// 所属分类ID
	private int cid;
	/**
	 * Empty-string defaults keep these getters from returning null; only a setter called with null
	 * brings null back.
	 */
	private String img = "";
	private String title = "";
	private String content = "";
	/**
	 * num and score are stored as text and never parsed here, unlike peopleNum, which is an int;
	 * any arithmetic on them needs a conversion first.
	 */
	private String num = "";
	private String score = "";
	private int peopleNum;
	private String uri = "";
	private String district = "";
	private String address = "";
	private String distance = "";
	/**
	 * startTime and endTime stay 0 until set; their unit is whatever the setter was given.
	 */
	private long startTime;
	private long endTime;
	private String price = "";
	private int status;
	private String stadium = "";
	private String nickname = "";
	private String date = "";
	private String type = "";
	private int area_id;
	/**
	 * lat and lon default to 0.0, so an item with no position reads as 0,0 rather than as missing.
	 */
	private double lat;
	private double lon;
	private int is_recommend;
	private int ticket_num;
	private String avatar = "";
	private String hgimg = "";
	private String name_uri = "";
	private String img_uri = "";
	private String description_uri = "";
	/**
	 * Lists start empty, so the parsers add to them without a null check.
	 */
	private List<String> playTimeList = new ArrayList<String>();
	private List<String> priceList = new ArrayList<String>();
	private List<ShowInfo> showInfoList = new ArrayList<ShowInfo>();
	/**
	 * List state, not server data: showTitleBar marks the first item of a district (it carries the
	 * district title bar), show marks a KTV row as expanded, showKtvList marks a KTV district as
	 * opened.
	 */
	private boolean showTitleBar;
	private boolean show;
	private boolean showKtvList;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public int getPeopleNum() {
		return peopleNum;
	}
	public void setPeopleNum(int peopleNum) {
		this.peopleNum = peopleNum;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getStadium() {
		return stadium;
	}
	public void setStadium(String stadium) {
		this.stadium = stadium;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getArea_id() {
		return area_id;
	}
	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public int getIs_recommend() {
		return is_recommend;
	}
	public void setIs_recommend(int is_recommend) {
		this.is_recommend = is_recommend;
	}
	public int getTicket_num() {
		return ticket_num;
	}
	public void setTicket_num(int ticket_num) {
		this.ticket_num = ticket_num;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getHgimg() {
		return hgimg;
	}
	public void setHgimg(String hgimg) {
		this.hgimg = hgimg;
	}
	public String getName_uri() {
		return name_uri;
	}
	public void setName_uri(String name_uri) {
		this.name_uri = name_uri;
	}
	public String getImg_uri() {
		return img_uri;
	}
	public void setImg_uri(String img_uri) {
		this.img_uri = img_uri;
	}
	public String getDescription_uri() {
		return description_uri;
	}
	public void setDescription_uri(String description_uri) {
		this.description_uri = description_uri;
	}
	/**
	 * Returns the stored list itself, not a copy, so adding to the result changes this item.
	 */
	public List<String> getPlayTimeList() {
		return playTimeList;
	}
	/**
	 * Replaces the list reference; a null passed here is returned as is by the getter, ending the
	 * empty-list default.
	 */
	public void setPlayTimeList(List<String> playTimeList) {
		this.playTimeList = playTimeList;
	}
	public List<String> getPriceList() {
		return priceList;
	}
	public void setPriceList(List<String> priceList) {
		this.priceList = priceList;
	}
	public List<ShowInfo> getShowInfoList() {
		return showInfoList;
	}
	public void setShowInfoList(List<ShowInfo> showInfoList) {
		this.showInfoList = showInfoList;
	}
	/**
	 * These flags are plain booleans with no link to each other or to the data; whoever builds the
	 * list has to set and clear them.
	 */
	public boolean isShowTitleBar() {
		return showTitleBar;
	}
	public void setShowTitleBar(boolean showTitleBar) {
		this.showTitleBar = showTitleBar;
	}
	public boolean isShow() {
		return show;
	}
	public void setShow(boolean show) {
		this.show = show;
	}
	public boolean isShowKtvList() {
		return showKtvList;
	}
	public void setShowKtvList(boolean showKtvList) {
		this.showKtvList = showKtvList;
	}

	/**
	 * 附加信息（text、img、title）
	 */
	public static class ShowInfo extends Entry {
		
		/**
		 * ShowInfo has its own fixed serial version, separate from the outer class's, since it is
		 * serialized as its own class.
		 */
		private static final long serialVersionUID = 1L;
		
		/**
		 * All three fields start as "", so an entry with only an image set still returns "" for
		 * text and title.
		 */
		private String text = "";
		private String img = "";
		private String title = "";
		
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public String getImg() {
			return img;
		}
		public void setImg(String img) {
			this.img = img;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}
	
}
