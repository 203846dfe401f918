/*
 * Base of the app's screens. onCreate keeps the activity as mContext and registers it with
 * RXApplication under getActivityName(); onDestroy removes that entry. Loading dialog and toasts
 * are handed to RXHelper. showFragmentIfNeeded switches one container between tagged fragments: it
 * hides the others, adds the target on first use, and later shows and refreshes it.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanvenia.yixun.main.fragment.BaseFragment;
import com.lanvenia.yixun.unit.RXHelper;

/**
 * 所有界面的基类：加载框、提示、按标签切换Fragment，并在RXApplication中登记自身
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// getActivityName and getActivity are called here, before the subclass's own onCreate code
		// runs, so they must not rely on fields the subclass sets afterwards.
		RXApplication.addActivity(getActivityName(), getActivity());
	}

	@Override
	protected void onDestroy() {
		// 只移除登记的仍是自己的条目
		if (RXApplication.activityMap.get(getActivityName()) == getActivity()) {
			RXApplication.removeActivity(getActivityName());
		}
		super.onDestroy();
	}

	public void showLoadingDialog(boolean show) {
		RXHelper.showLoading(this, show);
	}

	public void showToast(int resId) {
		RXHelper.showToast(this, resId);
	}

	public void showToast(String msg) {
		RXHelper.showToast(this, msg);
	}

	/**
	 * 显示tag对应的Fragment（第一次时添加到containerId，之后显示并刷新），隐藏tags中其余已添加的Fragment
	 */
	public void showFragmentIfNeeded(Fragment fragment, String tag, int containerId, String[] tags) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (tags != null) {
			for (String t : tags) {
				Fragment f = fm.findFragmentByTag(t);
				if (f != null && !t.equals(tag)) {
					ft.hide(f);
				}
			}
		}
		Fragment added = fm.findFragmentByTag(tag);
		if (added == null) {
			ft.add(containerId, fragment, tag);
		} else {
			ft.show(added);
			// 已添加过的Fragment再次显示时刷新数据
			if (added instanceof BaseFragment) {
				((BaseFragment) added).refresh();
			}
		}
		ft.commitAllowingStateLoss();
		// Runs the transaction immediately instead of later on the main thread, so a
		// findFragmentByTag right after this call already sees the added fragment.
		fm.executePendingTransactions();
	}

	public abstract String[] getFragmentTags();

	public abstract String getActivityName();

	public abstract Activity getActivity();
}
