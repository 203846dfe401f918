/*
 * Plain holder for three integer counters, gifs, score and activity; each starts at 0 and changes
 * only through its own setter.
 */
package com.lanvenia.yixun.model;

/**
 * 描述   :  统计的数据</br>
 */
public class UserStatic extends Entry {

	private static final long serialVersionUID = 1L;
	
	private int gifs;
	private int score;
	private int activity;
	
	public int getGifs() {
		return gifs;
	}
	public void setGifs(int gifs) {
		this.gifs = gifs;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getActivity() {
		return activity;
	}
	public void setActivity(int activity) {
		this.activity = activity;
	}
	
	
	
}
