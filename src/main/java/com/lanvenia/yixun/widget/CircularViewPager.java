package com.lanvenia.yixun.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.lanvenia.yixun.adapter.CircularPagerAdapter;
import com.lanvenia.yixun.listener.NotifyPagerChangedListener;

import java.util.List;

/**
 * 循环轮播：数据前后各加一张副本（首位放最后一张，末位放第一张），
 * 滑到副本停下时无动画跳到对应的真实页
 */
public class CircularViewPager<T> extends ViewPager {

	private NotifyPagerChangedListener listener;

	public CircularViewPager(Context context) {
		this(context, null);
	}

	public CircularViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new PageChangeListener());
	}

	public void setListener(NotifyPagerChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * The list is changed in place: with more than one entry, [A,B,C] becomes [C,A,B,C,A] and
	 * the pager starts at position 1 (A).
	 */
	public void setDataForPager(List<T> list) {
		// A list of 0 or 1 entries is left as is, with no wrap copies and no jumps. The list must
		// accept add. Calling this twice wraps again: [C,A,B,C,A] becomes [A,C,A,B,C,A,C].
		if (list.size() > 1) {
			T first = list.get(0);
			T last = list.get(list.size() - 1);
			list.add(0, last);
			list.add(first);
		}
		setAdapter(new CircularPagerAdapter<T>(getContext(), list));
		if (list.size() > 1) {
			// false: no animation to the first real page.
			setCurrentItem(1, false);
		}
	}

	/**
	 * A separate listener: ViewPager has its own protected onPageScrolled, which the listener's
	 * method of that name must not override.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (listener != null) {
				// The position counts the wrap copies, so 0 and count-1 can be reported here.
				listener.updateDes(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Only at rest, so a scroll in progress is not interrupted.
			if (state == SCROLL_STATE_IDLE && getAdapter() != null && getAdapter().getCount() > 1) {
				int count = getAdapter().getCount();
				int position = getCurrentItem();
				// a wrap copy is replaced by the real page it mirrors
				if (position == 0) {
					// With count 5 ([C,A,B,C,A]), position 0 jumps to 3 (C) and position 4 jumps
					// to 1 (A).
					setCurrentItem(count - 2, false);
				} else if (position == count - 1) {
					setCurrentItem(1, false);
				}
			}
			if (listener != null) {
				listener.updatePage(state);
			}
		}
	}
}
