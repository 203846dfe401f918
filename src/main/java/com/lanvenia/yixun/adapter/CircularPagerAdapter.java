/*
 * Image pager over a list supplied by the caller. Each page is a full-size ImageView that shows a
 * placeholder and then the element's image, and a tap reports the page view and its position to an
 * optional listener. Only CatItem elements supply an image url; other element types pass an empty
 * url to the loader.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.model.CatItem;

import java.util.ArrayList;
import java.util.List;

public class CircularPagerAdapter<T> extends PagerAdapter {
	private Context mContext;
	/**
	 * The constructor replaces this empty list with the caller's list, keeping a reference to it,
	 * so the page count follows that list whenever the pager reads getCount.
	 */
	private List<T> list = new ArrayList<T>();
	private OnPagerItemClickListener onItemClickListener;

	public CircularPagerAdapter(Context context,List<T> list) {
		mContext = context;
		this.list=list;
	}
	
	public static interface OnPagerItemClickListener{
		public void onItemClick(View view,int position);
	}

	public OnPagerItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnPagerItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		// One page per element; this code adds no extra pages.
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final View view = fetchView(list.get(position));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemClickListener!=null){
					// The listener is checked at click time, so it may be set after the pages are
					// built.
					onItemClickListener.onItemClick(view, position);
				}
				
			}
		});
		container.addView(view);
		// The view is its own key, matching isViewFromObject and the cast in destroyItem.
		return view;
	}
	
	public View fetchView(T t){
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setImageResource(R.drawable.placeholder);
		// CENTER shows the placeholder at its natural size until the loader replaces it.
		imageView.setScaleType(ImageView.ScaleType.CENTER);	
				
		String url="";
		if(t instanceof CatItem){
			url = ((CatItem)t).getImg();
		}
		
		if (RXApplication.finalBitmap != null) {
			RXApplication.finalBitmap.display(imageView, url);
		}
		
		return imageView;
	}
}
