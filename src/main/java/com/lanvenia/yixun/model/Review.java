package com.lanvenia.yixun.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述   :  评论列表（帖子、礼品、观影评论共用）</br>
 */
public class Review extends Entry {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts empty, so the parser adds to it and callers read it without a null check.
	 */
	private List<ReviewItem> list = new ArrayList<ReviewItem>();
	
	public List<ReviewItem> getList() {
		return list;
	}
	public void setList(List<ReviewItem> list) {
		// Kept as given. Passing null removes the empty default that callers rely on.
		this.list = list;
	}

	/**
	 * 一条评论
	 */
	public static class ReviewItem extends Entry {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * time is in seconds. line is the measured line count of the content, -1 until the
		 * list has measured it; showLong marks the content as expanded.
		 */
		private int id;
		/**
		 * Text fields start as "", so they read as empty until set.
		 */
		private String nickname = "";
		private String avatar = "";
		private String content = "";
		private String create_at = "";
		private String score = "";
		private String from = "";
		/**
		 * Seconds, so java.util.Date needs it times 1000: 1,500,000,000 becomes 1,500,000,000,000
		 * ms.
		 */
		private long time;
		private String uri = "";
		/**
		 * -1 is never a line count, so it tells "not measured yet" apart from any measured value,
		 * including 0.
		 */
		private int line = -1;
		/**
		 * False by default, so the content starts collapsed.
		 */
		private boolean showLong;
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getCreate_at() {
			return create_at;
		}
		public void setCreate_at(String create_at) {
			this.create_at = create_at;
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
		public String getUri() {
			return uri;
		}
		public void setUri(String uri) {
			this.uri = uri;
		}
		public int getLine() {
			return line;
		}
		public void setLine(int line) {
			this.line = line;
		}
		public boolean isShowLong() {
			return showLong;
		}
		public void setShowLong(boolean showLong) {
			this.showLong = showLong;
		}
	}
	
}
