/*
 * Shows the latest promotions as a paged list. init sets up the BarAdapter, the footer's load-more
 * callback and row clicks, then fetches page 1. Each response is checked to be a CatIndex and goes
 * to setDataForView. That method records the activity time and clears the list on the first page,
 * appends later pages and tells the footer whether pages remain. Tapping a row opens its uri
 * through RXUriParse, passing the item title.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.lanvenia.yixun.adapter.BarAdapter;
import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.CatIndex;
import com.lanvenia.yixun.model.CatItem;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.DataHelper;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.RXHelper;
import com.lanvenia.yixun.unit.RXUriParse;
import com.lanvenia.yixun.widget.CheckFooterListView;
import com.lanvenia.yixun.widget.CheckFooterListView.FooterCallBack;

/**
 * 最新活动
 *
 */
public class PromotionListActivity extends BaseSecondPageActivity {

	private CheckFooterListView listView;
	private BarAdapter adapter;
	/**
	 * Next page to request. It only increases after a non-empty response, so a failed load retries
	 * the same page.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_list_activity);
		init();
	}
	
	private void init(){
		initTitleBar(R.string.new_activities);
		initBottomNav();
		
		listView = (CheckFooterListView)findViewById(R.id.review_list);
		adapter = new BarAdapter(this);
		listView.setAdapter(adapter);
		listView.setCallBack(new FooterCallBack() {
			
			@Override
			public void onLoad() {
				getPromotionList(true);
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CatItem item = adapter.getItem(position);
				// Unlike the review lists, the second argument here is the item title.
				RXUriParse.parseUri(mContext, item.getUri(), item.getTitle());
			}
		});
		
		getPromotionList(false);
	}
	
	private void getPromotionList(final boolean loadMore){
		// The loading overlay covers only the initial load; footer loads skip it.
		if(!loadMore){
			RXHelper.showLoading(mContext, true);
		}
		OperateController.getInstance(this).getPromotionList(page, new FetchEntryListener() {
			
			@Override
			public void setData(Entry entry, boolean fromHttp) {
				// Hidden on any response, success or not, even when it was never shown.
				RXHelper.showLoading(mContext, false);
				if(ConstData.isSuccess(entry) && entry instanceof CatIndex){
					setDataForView((CatIndex)entry);
				} else {
					// An initial-load failure shows nothing more; only load-more failures are
					// reported to the footer.
					if(loadMore){
						listView.onLoadError();
					}
				}
			}
		});
	}
	
	private void setDataForView(CatIndex catIndex){
		if(page == 1){
			// Runs only when the first page arrives, alongside clearing the rows it replaces.
			DataHelper.setActivityTime(this);
			adapter.clear();
		}
		if(!ParseUtil.listNotNull(catIndex.getCatItemList())){
			if(page == 1){
				// The "no activities" toast appears only when the very first page is empty; an
				// empty later page just stops the footer.
				showToast(R.string.no_activities);
			}
			listView.loadOk(false);
		} else {
			// Example: after receiving page 1 with a page count of 1, page becomes 2, 2 > 1 holds,
			// and loadOk(false) ends paging.
			page ++;
			listView.showFooter();
			listView.loadOk(page > catIndex.getPageCount() ? false : true);
			adapter.setData(catIndex.getCatItemList());
		}
	}
	
	@Override
	public String[] getFragmentTags() {
		return null;
	}

	@Override
	public String getActivityName() {
		return PromotionListActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
