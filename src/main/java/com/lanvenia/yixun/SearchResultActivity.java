/*
 * Lists paged search results for a keyword that arrives in the launching intent under KEYWORD.
 * init picks the adapter by the current category id, wires item clicks to open an entry, and asks
 * for page one; the list footer asks for later pages through the same search method. Replies reach
 * setDataForView, which shares the page counter with search: page one replaces the rows, and a
 * non-empty page advances the counter and tells the footer whether more remain by comparing the
 * counter with pageCount.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lanvenia.yixun.adapter.BaseCatIndexAdapter;
import com.lanvenia.yixun.adapter.SearchAdapter;
import com.lanvenia.yixun.adapter.SecondHandAdapter;
import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.CatIndex;
import com.lanvenia.yixun.model.CatItem;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.RXHelper;
import com.lanvenia.yixun.unit.RXUriParse;
import com.lanvenia.yixun.widget.CheckFooterListView;

/**
 * 搜索结果页面
 *
 */
public class SearchResultActivity extends BaseSecondPageActivity {

	/**
	 * Extra key under which callers such as SearchActivity pass the search keyword.
	 */
	public static final String KEYWORD = "keyword";

	/**
	 * Stays null when the activity is launched without extras, and is passed to the search call as
	 * it is.
	 */
	private String keyword;

	private BaseCatIndexAdapter adapter;
	private CheckFooterListView listView;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_activity);
		if (getIntent() != null && getIntent().getExtras() != null) {
			keyword = getIntent().getExtras().getString(KEYWORD);
		}
		init();
	}

	private void init() {
		initTitleBar(R.string.search_result);
		initBottomNav();

		listView = (CheckFooterListView) findViewById(R.id.search_result_list);
		// Category id "25" is the one case that gets SecondHandAdapter, and every other id, null
		// included, gets SearchAdapter. Both sit in the BaseCatIndexAdapter field, so the rest of
		// the class works with either.
		if(TextUtils.equals(RXApplication.curr_cat_id, "25")){
			adapter = new SecondHandAdapter(this);
		}else{
			adapter = new SearchAdapter(this);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView positions count header rows, so they are subtracted to get the adapter
				// index. With one header, a tap at position 1 is item 0.
				int pos = position - listView.getHeaderViewsCount();
				if (adapter == null || adapter.getItem(pos) == null) {
					return;
				}
				CatItem item = adapter.getItem(pos);
				// The item's own uri is tried first. Only when parseUri returns false does the
				// code fall back to opening the detail by id and category id.
				if (!RXUriParse.parseUri(mContext, item.getUri(),
						item.getTitle())) {
					RXUriParse.doUriDetail(mContext, item.getId() + "",
							item.getCid() + "", "");
				}
			}
		});
		
		listView.setCallBack(new CheckFooterListView.FooterCallBack() {

			@Override
			public void onLoad() {
				search(true);
			}
		});

		search(false);
	}

	private void search(final boolean loadMore) {
		// Only the first load shows the loading indicator, but every reply hides it.
		if (!loadMore) {
			RXHelper.showLoading(mContext, true);
		}
		OperateController.getInstance(this).search(keyword, page, new FetchEntryListener() {
			
			@Override
			public void setData(Entry entry, boolean fromHttp) {
				RXHelper.showLoading(mContext, false);
				if (ConstData.isSuccess(entry) && entry instanceof CatIndex) {
					setDataForView((CatIndex)entry);
				} else {
					// Only a footer load reports a failure back to the list; a failed first load
					// leaves the list empty.
					if(loadMore) {
						listView.onLoadError();
					}
				}
				
			}
		});
	}
	
	private void setDataForView(CatIndex catIndex) {
		if (page == 1) {
			adapter.clear();
		}
		// An empty page stops further loading, and the no-data toast appears only when page one
		// itself is empty.
		if (!ParseUtil.listNotNull(catIndex.getCatItemList())) {
			if (page == 1) {
				showToast(R.string.no_data);
			}
			listView.loadOk(false);
		} else {
			page++;
			listView.showFooter();
			// With pageCount 2, a non-empty page 2 moves the counter to 3, and 3 > 2 tells the
			// footer to stop.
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
		return SearchResultActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

}
