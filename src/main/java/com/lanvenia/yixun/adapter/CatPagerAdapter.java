/*
 * Pager adapter that builds one CatIndexItemView page per type in the CatIndex passed to setData,
 * handing each page the stored id and that page's type id. Until setData supplies a type list that
 * ParseUtil.listNotNull accepts, it reports a single page with type id 0.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenia.yixun.model.CatIndex;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.widget.CatIndexItemView;

import java.util.List;

public class CatPagerAdapter extends PagerAdapter {
	private  Context mContext;
	private List<CatIndex.Type> typeList;

	private int id;

	public CatPagerAdapter(Context context){
		mContext = context;
	}
	public void setData(CatIndex catIndex,int id){
		this.id =id;
		typeList = catIndex.getTypeList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// For example, three types give 3 pages; a rejected or missing list gives 1 fallback page.
		return ParseUtil.listNotNull(typeList)?typeList.size():1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return  view==object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int typeId = ParseUtil.listNotNull(typeList)?typeList.get(position).getId():0;
		CatIndexItemView view = new CatIndexItemView(mContext,id,typeId);
		container.addView(view.fetchView());
		// The page view itself is the page key, which is what the identity check in
		// isViewFromObject and the cast in destroyItem rely on.
		return view.fetchView();
	}
}
