/*
 * The category id arrives as a String, the same type RXApplication.curr_cat_id holds.
 */
package com.lanvenia.yixun.listener;

public interface NotifyTabChangeListener {
	/**
	 * 更新底部TAB图标
	 *             当前更改到哪个TAB
	 */
	void changeTab(String catId);
}
