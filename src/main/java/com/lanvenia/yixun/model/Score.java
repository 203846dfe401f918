/*
 * Holds a points list: total_score plus ScoreItem records, each with its own score, source, time,
 * detail and date. Every member is a plain field with a getter and setter. Strings default to ""
 * and numbers to 0.
 */
package com.lanvenia.yixun.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述   :  积分列表</br>
 */
public class Score extends Entry {

	private static final long serialVersionUID = 1L;
	
	/**
	 * total_score is the user's total; the list starts empty, so the parser adds to it without a
	 * null check.
	 */
	private int total_score;
	private List<ScoreItem> list = new ArrayList<ScoreItem>();
	
	public int getTotal_score() {
		return total_score;
	}
	public void setTotal_score(int total_score) {
		this.total_score = total_score;
	}
	/**
	 * Returns the stored list itself, so adding to the result fills this object.
	 */
	public List<ScoreItem> getList() {
		return list;
	}
	public void setList(List<ScoreItem> list) {
		this.list = list;
	}

	/**
	 * 一条积分记录
	 */
	public static class ScoreItem extends Entry {
		
		private static final long serialVersionUID = 1L;
		
		private int id;
		private String score = "";
		private String from = "";
		/**
		 * time is a long while date is text; nothing here keeps the two in step.
		 */
		private long time;
		private String detail = "";
		private String date = "";
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getScore() {
			return score;
		}
		public void setScore(String score) {
			this.score = score;
		}
		public String getFrom() {
			return from;
		}
		public void setFrom(String from) {
			this.from = from;
		}
		public long getTime() {
			return time;
		}
		public void setTime(long time) {
			this.time = time;
		}
		public String getDetail() {
			return detail;
		}
		public void setDetail(String detail) {
			this.detail = detail;
		}
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
	}
	
}
