/*
 * FragmentMain assigns one to RXApplication.afterSortListener, and it re-renders the cached home
 * data.
 */
package com.lanvenia.yixun.listener;

public interface AfterSortListener {
	/**
	 * 更新自定义排序后的界面显示
	 */
	public void refresh();
}
