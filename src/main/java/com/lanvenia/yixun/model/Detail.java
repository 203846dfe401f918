/*
 * Data of a detail page as plain fields with getters and setters. Text fields default to "" and id
 * to 0. Through Entry it also carries error code, message and paging.
 */
package com.lanvenia.yixun.model;

/**
 * 描述   :  详情</br>
 */
public class Detail extends Entry {

	/**
	 * Fixed serial version, so serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * url is the page shown in the web view, shareurl the link that is shared.
	 */
	private int id;
	private String img = "";
	private String title = "";
	private String content = "";
	private String url = "";
	private String shareurl = "";
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	
}
