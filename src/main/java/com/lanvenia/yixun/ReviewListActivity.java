/*
 * Shows the user's cinema reviews as a paged list. init binds a ReviewAdapter in mode 2, a footer
 * load-more callback and row clicks, then asks OperateController for page 1. Each Review response
 * goes to setDataForView. It empties the list for the first page, appends each non-empty page,
 * advances page and tells the footer whether pageCount has been passed. Tapping a row opens its
 * uri through RXUriParse with the item's from value.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.lanvenia.yixun.adapter.ReviewAdapter;
import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.Review;
import com.lanvenia.yixun.model.Review.ReviewItem;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.RXHelper;
import com.lanvenia.yixun.unit.RXUriParse;
import com.lanvenia.yixun.widget.CheckFooterListView;
import com.lanvenia.yixun.widget.CheckFooterListView.FooterCallBack;

/**
 * 我的影院点评
 */
public class ReviewListActivity extends BaseSecondPageActivity{

	private CheckFooterListView listView;
	private ReviewAdapter adapter;
	/**
	 * Next page to fetch. It only grows after a non-empty response, so failures retry the same
	 * page.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_list_activity);
		init();
	}
	
	private void init(){
		initTitleBar(R.string.my_review);
		initBottomNav();
		
		listView = (CheckFooterListView)findViewById(R.id.review_list);
		// Mode 2 here, while MovieCommentListActivity builds the same adapter with 1.
		adapter = new ReviewAdapter(this, 2);
		listView.setAdapter(adapter);
		
		listView.setCallBack(new FooterCallBack() {
			
			@Override
			public void onLoad() {
				getReviewList(true);
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReviewItem item = adapter.getItem(position);
				RXUriParse.parseUri(mContext, item.getUri(), item.getFrom());
			}
		});
		
		getReviewList(false);
	}
	
	private void getReviewList(final boolean loadMore){
		// The loading overlay is shown only for the first fetch; footer-driven fetches skip it.
		if(!loadMore){
			RXHelper.showLoading(mContext, true);
		}
		OperateController.getInstance(this).getReviewList(page, new FetchEntryListener() {
			
			@Override
			public void setData(Entry entry, boolean fromHttp) {
				// Hidden on every response, including failures.
				RXHelper.showLoading(mContext, false);
				if(ConstData.isSuccess(entry) && entry instanceof Review){
					setDataForView((Review)entry);
				} else {
					// A failed first fetch only hides the overlay; only load-more errors reach the
					// footer.
					if(loadMore){
						listView.onLoadError();
					}
				}
			}
		});
	}
	
	private void setDataForView(Review review){
		if(page == 1){
			adapter.clear();
		}
		// An empty first page shows the "no review" toast; an empty later page just tells the
		// footer to stop.
		if(!ParseUtil.listNotNull(review.getList())){
			if(page == 1){
				showToast(R.string.no_review);
			}
			listView.loadOk(false);
		} else {
			// With pageCount 2, receiving page 1 makes page 2 and 2 > 2 is false, so loading goes
			// on; receiving page 2 makes page 3 and stops it.
			page ++;
			listView.showFooter();
			listView.loadOk(page > review.getPageCount() ? false : true);
			adapter.setData(review.getList());
		}
	}
	@Override
	public String[] getFragmentTags() {
		return null;
	}

	@Override
	public String getActivityName() {
		return ReviewListActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

}
