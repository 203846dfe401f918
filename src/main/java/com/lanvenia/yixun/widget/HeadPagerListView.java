/*
 * A ListView that lets a header banner keep horizontal swipes. On ACTION_DOWN it records where the
 * touch began and whether it landed on the view given to setScrollView. On a later move it
 * declines to intercept when the gesture is more horizontal than vertical, which leaves it to the
 * banner. setParam groups the divider, scrollbar and overscroll settings.
 */
package com.lanvenia.yixun.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 头部带轮播的列表：横向滑动轮播时列表不拦截触摸
 */
public class HeadPagerListView extends ListView {

	private View scrollView;
	private float downX, downY;
	private boolean downInScrollView;

	public HeadPagerListView(Context context) {
		this(context, null);
	}

	public HeadPagerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置列表的外观参数
	 * @param noDivider 不显示分割线
	 * @param scrollBar 显示竖向滚动条
	 * @param overScroll 允许越界回弹效果
	 */
	public void setParam(boolean noDivider, boolean scrollBar, boolean overScroll) {
		if (noDivider) {
			setDivider(null);
			setDividerHeight(0);
		}
		setVerticalScrollBarEnabled(scrollBar);
		setOverScrollMode(overScroll ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
	}

	/**
	 * 设置头部的轮播视图，在它上面横向滑动时交给它处理
	 */
	public void setScrollView(View view) {
		scrollView = view;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Decided once per gesture at the down event, so a finger that later leaves the banner
			// keeps that decision.
			downInScrollView = inScrollView(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// a mostly horizontal move that started on the banner belongs to the banner
			if (downInScrollView
					&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean inScrollView(MotionEvent ev) {
		if (scrollView == null || !scrollView.isShown()) {
			return false;
		}
		Rect rect = new Rect();
		// Both sides use screen coordinates, the global rect and getRawX/getRawY, so the list's
		// scroll position does not matter; the check fails when the banner is fully out of view.
		if (!scrollView.getGlobalVisibleRect(rect)) {
			return false;
		}
		return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
	}
}
