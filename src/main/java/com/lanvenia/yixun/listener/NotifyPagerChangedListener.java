/*
 * Both callbacks receive the same page index, one for each carousel element to update.
 */
package com.lanvenia.yixun.listener;

public interface NotifyPagerChangedListener {
	/**
	 * 更新轮播下标指示器
	 */
	void updatePage(int index);
	/**
	 * 更新轮播描述
	 */
	void updateDes(int index);
}
