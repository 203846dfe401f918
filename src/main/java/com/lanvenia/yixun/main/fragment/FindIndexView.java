/*
 * Discovery page: a TabPageIndicator bound to a pager whose pages FindPagerAdapter builds from the
 * FindCat list. setData ignores null input. Each call replaces the adapter and rebinds the
 * indicator to it.
 */
package com.lanvenia.yixun.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.adapter.FindPagerAdapter;
import com.lanvenia.yixun.model.FindCat;
import com.viewpagerindicator.TabPageIndicator;

public class FindIndexView {
	private Context mContext;
	private LayoutInflater inflater;
	private ViewPager viewPager;
	private FindPagerAdapter adapter;
	private View view;
	private TabPageIndicator filter;

	public FindIndexView(Context context) {
		mContext = context;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		inflater = LayoutInflater.from(mContext);
		view = inflater.inflate(R.layout.find_view, null);
		filter = (TabPageIndicator) view.findViewById(R.id.find_list_filter);
		viewPager = (ViewPager) view.findViewById(R.id.find_list_pager);
		// Keeps three pages on each side of the current one alive instead of recreating them on
		// swipe.
		viewPager.setOffscreenPageLimit(3);
	}

	public void setData(FindCat findCat) {
		if (findCat == null) {
			return;
		}
		setDataForPager(findCat);
	}

	/**
	 * Does nothing, but FragmentFind still calls it before each reload.
	 */
	public void clearPages() {

	}

	private void setDataForPager(FindCat findCat) {
		adapter = new FindPagerAdapter(mContext, findCat.getList());
		viewPager.setAdapter(adapter);
		// The indicator needs the pager to already have an adapter when it is bound, so this comes
		// after setAdapter.
		filter.setViewPager(viewPager);
	}
	public View fetchView() {
		return view;
	}
}
