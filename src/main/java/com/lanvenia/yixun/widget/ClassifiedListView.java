/*
 * A CheckFooterListView that registers itself as its own scroll listener in both constructors and
 * declares a callback for changing a padding and a title from a CatItem.
 */
package com.lanvenia.yixun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.lanvenia.yixun.model.CatItem;

public class ClassifiedListView extends CheckFooterListView implements AbsListView.OnScrollListener {

	public ClassifiedListView(Context context) {
		this(context, null);
	}
	
	public ClassifiedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}
	
	public interface ClassifiedChangeListener{
		public void changePadding(int padding);
		public void changeTitle(CatItem cat);
	}

}
