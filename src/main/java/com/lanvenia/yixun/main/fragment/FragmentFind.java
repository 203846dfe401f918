/*
 * Fragment for the discovery page: it builds a FindIndexView, then refresh shows a loading
 * indicator and asks OperateController for the FindCat data. Every callback hides the indicator,
 * whether or not the fetch succeeded, and only a successful FindCat result reaches the view.
 */
package com.lanvenia.yixun.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.FindCat;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.RXHelper;

public class FragmentFind extends BaseFragment {
	private Context mContext;
	private FindIndexView findIndexView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is created before refresh so the fetch callback has a target.
		findIndexView = new FindIndexView(mContext);
		refresh();
		return findIndexView.fetchView();
	}

	@Override
	public void refresh() {
		// findIndexView is null until onCreateView, so an earlier refresh does nothing.
		if (findIndexView != null) {
			findIndexView.clearPages();
			RXHelper.showLoading(mContext, true);
			OperateController.getInstance(mContext).getFindCat(
					new FetchEntryListener() {
						@Override
						public void setData(Entry entry, boolean fromHttp) {
							RXHelper.showLoading(mContext, false);
							if (ConstData.isSuccess(entry)
									&& entry instanceof FindCat) {
								findIndexView.setData((FindCat)entry);
							}
						}
					});
		}
	}

	@Override
	public void showView(boolean isShow) {

	}

}
