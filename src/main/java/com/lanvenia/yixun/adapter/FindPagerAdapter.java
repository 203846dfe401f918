/*
 * Supplies one page per category in the given list to a ViewPager, titled by the category name.
 * Each page is a FindIndexView built from the category's cat_id when the pager asks for it. The
 * view it produces is both added to the container and returned as the page key, which is why
 * isViewFromObject compares by identity and destroyItem casts the key back to a View.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenia.yixun.model.FindCat;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.widget.FindIndexView;

import java.util.List;

public class FindPagerAdapter extends PagerAdapter {
	
	private Context mContext;
	/**
	 * The list is held by reference and not copied, so changes to it only reach the pager after
	 * notifyDataSetChanged.
	 */
	private List<FindCat.FindCatItem> catItemList;
	
	public FindPagerAdapter(Context context, List<FindCat.FindCatItem> list){
		this.mContext = context;
		this.catItemList = list;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return catItemList.get(position).getName();
	}

	@Override
	public int getCount() {
		// No pages when the list is null or empty, as getPageTitle and instantiateItem index it.
		int count = 0;
		if(ParseUtil.listNotNull(catItemList)){
			count = catItemList.size();
		}

		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the page view itself, so identity is the whole
		// test.
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) { 
        container.removeView((View)object); 
    } 
	
    @Override 
    public Object instantiateItem(ViewGroup container, int position) {
    	// A fresh FindIndexView is built each time the pager needs the page, including when it
    	// comes back after destroyItem removed it.
    	FindIndexView view = new FindIndexView(mContext, catItemList.get(position).getCat_id());

    	container.addView(view.fetchView()); 
        return view.fetchView(); 
    } 

}
