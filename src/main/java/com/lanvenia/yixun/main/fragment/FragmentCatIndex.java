/*
 * Fragment that shows one category's page through CatIndexView. toggleView records the category
 * id, also storing it in RXApplication.curr_cat_id as a String, and reloads when asked. refresh
 * blanks the pages, then CatIndexHelper fetches the data, and only a successful CatIndex result
 * reaches the view.
 */
package com.lanvenia.yixun.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.model.CatIndex;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.unit.CatIndexHelper;
import com.lanvenia.yixun.unit.ConstData;

public class FragmentCatIndex extends BaseFragment {
	private Context mContext;
	private CatIndexView indexView;
	/**
	 * Defaults to 0 until toggleView sets it; refresh skips the value -1.
	 */
	private int id;
	private CatIndexHelper helper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		helper = new CatIndexHelper(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		indexView = new CatIndexView(mContext);
		refresh();
		return indexView.fetchView();
	}

	public void toggleView(int id, boolean isShowIndex) {
		this.id = id;
		RXApplication.curr_cat_id = id+"";
		if (isShowIndex) {
			refresh();
		}
	}

	@Override
	public void refresh() {
		// indexView is null before onCreateView, so an earlier toggleView only stores the id, and
		// the refresh in onCreateView loads it.
		if (indexView != null && id != -1) {
			indexView.clearPages();
			helper.fetchData(id, 0, 1, false, true, new FetchEntryListener() {
				@Override
				public void setData(Entry entry, boolean fromHttp) {
					if (ConstData.isSuccess(entry)
							&& entry instanceof CatIndex) {
						indexView.setData((CatIndex) entry, id);
					}
				}
			});
		}
	}

	@Override
	public void showView(boolean isShow) {
		
	}
}
