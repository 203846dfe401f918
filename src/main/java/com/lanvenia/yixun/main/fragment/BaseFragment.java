/*
 * Abstract parent of the three fragments here, and all three leave showView empty.
 */
package com.lanvenia.yixun.main.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
	/**
	 * 刷新数据接口
	 */
	public abstract void refresh();

	/**
	 * 显示或隐藏视图
	 */
	public abstract void showView(boolean show);
}
