/*
 * Shows the user's gifts as a paged list. init wires the list, its load-more footer and row
 * clicks. getGiftList asks OperateController for the current page, and setDataForView appends the
 * rows and advances the page counter. Tapping a row opens that row's uri through RXUriParse.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanvenia.yixun.adapter.GiftAdapter;
import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.Review;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.RXHelper;
import com.lanvenia.yixun.unit.RXUriParse;
import com.lanvenia.yixun.widget.CheckFooterListView;

public class GiftListActivty extends BaseSecondPageActivity {
	private CheckFooterListView listView;
	private GiftAdapter adapter;
	/**
	 * Next page to request. It starts at 1, and the value 1 also marks the first load, which
	 * clears the adapter; it grows only after a non-empty page arrives.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_list_activity);
		init();
	}
	
	private void init() {
		initTitleBar(R.string.my_gift);
		initBottomNav();
		
		listView = (CheckFooterListView)findViewById(R.id.review_list);
		adapter = new GiftAdapter(this);
		listView.setAdapter(adapter);
		listView.setCallBack(new CheckFooterListView.FooterCallBack() {
			
			@Override
			public void onLoad() {
				getGiftList(true);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Review.ReviewItem item = adapter.getItem(position);
				RXUriParse.parseUri(mContext, item.getUri(), item.getFrom());
			}

		});
		
		getGiftList(false);
	}
	
	/**
	 * The full-screen loading indicator is shown only for the first load. A failed load-more is
	 * reported to the footer through onLoadError, while a failed first load just hides the
	 * indicator.
	 */
	private void getGiftList(final boolean loadMore) {
		if (!loadMore)
			RXHelper.showLoading(mContext, true);
		OperateController.getInstance(this).getUserGiftList(page, new FetchEntryListener() {
			
			@Override
			public void setData(Entry data, boolean fromHttp) {
				RXHelper.showLoading(mContext, false);
				if (ConstData.isSuccess(data) && data instanceof Review) {
					setDataForView((Review)data);
				} else if (loadMore) {
					listView.onLoadError();
				}
			}
		});
	}
	
	private void setDataForView(Review review) {
		if (page == 1)
			adapter.clear();
		// An empty page ends loading, and the no-gift toast appears only when even the first page
		// is empty.
		if (!ParseUtil.listNotNull(review.getList())) {
			if (page == 1)
				showToast(R.string.no_gift);
			listView.loadOk(false);
		} else {
			page++;
			listView.showFooter();
			// Example: with pageCount 3, after page 3 arrives page becomes 4; since 4 > 3,
			// loadOk(false) stops further footer loads.
			listView.loadOk(page > review.getPageCount()?false:true);
			adapter.setData(review.getList());
		}
	}

	@Override
	public String[] getFragmentTags() {
		return null;
	}

	@Override
	public String getActivityName() {
		return GiftListActivty.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

}
