/*
 * Base of all response objects: the server's error code and message, plus page and pageCount for
 * paged lists, each a plain field with a getter and setter. Implementing Serializable makes every
 * subclass serializable as well, as long as its own fields are.
 */
package com.lanvenia.yixun.model;

import java.io.Serializable;

/**
 * 描述   :  所有返回数据对象的基类（错误码、提示信息、分页信息）</br>
 */
public class Entry implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Set by BaseOperate.parseCodeAndMsg; 0 means success (see ConstData.isSuccess).
	 */
	private int errorCode;
	private String msg = "";
	private int page;
	private int pageCount;
	
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getPageCount() {
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	
}
