package com.lanvenia.yixun.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvenia.yixun.RXApplication;

public class CatIndexViewPager extends ViewPager {

	private View scrollView;
	
	public CatIndexViewPager(Context context) {
		this(context, null);
	}
	
	public CatIndexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each new pager replaces the shared listener, so only the latest one receives banner
		// views.
		RXApplication.addScrollListener=new AddScrollListener() {
			@Override
			public void addScroll(View view) {
				setScrollView(view);
			}
		};
	}
	
	public void setScrollView(View view){
		scrollView=view;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    // let touches inside the scroll view reach it instead of paging
	    if (scrollView!=null&&inScrollView(ev)) {
	        return false;
	    }
	    return super.onInterceptTouchEvent(ev);
	}


	/**
	 * Whether the touch falls on the banner: its window rectangle against the touch moved by the
	 * pager's own place in the window.
	 */
	private boolean inScrollView(MotionEvent ev) {
	    Rect rect = new Rect();
	    scrollView.getGlobalVisibleRect(rect);
	    int[] location = new int[2];
	    getLocationInWindow(location);
	    return rect.contains((int) ev.getX() + location[0],(int) ev.getY() + location[1]);
	}
	
	public interface AddScrollListener{
		public void addScroll(View view);
	}

}
