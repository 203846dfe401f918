package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 列表行的通用ViewHolder：行布局只inflate一次，holder存在行的tag中，子view按id缓存
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, int layoutId) {
		// Inflated against a throwaway parent so the root keeps the width and height its layout
		// declares; the list turns those into its own layout params.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
		// The tag is how get() finds this holder again when the row is recycled.
		mConvertView.setTag(this);
	}

	/**
	 * convertView为null时inflate layoutId，否则取出它的holder
	 */
	public static ViewHolder get(Context context, View convertView, int layoutId) {
		// A recycled convertView must have been made by get() with the same layoutId. Its tag is
		// cast without a check.
		if (convertView == null) {
			return new ViewHolder(context, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// Each id is searched once per row. An id missing from the layout stores null and is
		// searched again on the next call.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked: asking for the wrong view type fails with ClassCastException at the caller.
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
