/*
 * Shows the user's own movie comments as a paged list. init wires the adapter, the footer's
 * load-more callback and row clicks, then requests the first page. Each OperateController response
 * goes to setDataForView, which clears the list on the first page, advances page after any
 * non-empty result and tells the footer whether more pages remain. Tapping a row passes its uri
 * and from value to RXUriParse.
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
 * 我的影评
 * 
 */
public class MovieCommentListActivity extends BaseSecondPageActivity{

	private CheckFooterListView listView;
	private ReviewAdapter adapter;
	/**
	 * The next page to request. It grows only after a non-empty result, so a failed load asks for
	 * the same page again.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_list_activity);
		init();
	}
	
	private void init(){
		initTitleBar(R.string.my_movie_comment);
		initBottomNav();
		
		listView = (CheckFooterListView)findViewById(R.id.review_list);
		// Built with mode 1; ReviewListActivity uses the same adapter with 2.
		adapter = new ReviewAdapter(this, 1);
		listView.setAdapter(adapter);
		
		listView.setCallBack(new FooterCallBack() {
			
			@Override
			public void onLoad() {
				getMovieCommentList(true);
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReviewItem review = adapter.getItem(position);
				RXUriParse.parseUri(mContext, review.getUri(), review.getFrom());
			}
		});
		
		getMovieCommentList(false);
	}
	
	private void getMovieCommentList(final boolean loadMore){
		// The full-screen loading indicator is shown only for the first load, not for loads the
		// footer triggers.
		if(!loadMore){
			RXHelper.showLoading(mContext, true);
		}
		OperateController.getInstance(this).getMovieCommentList(page, new FetchEntryListener() {
			
			@Override
			public void setData(Entry entry, boolean fromHttp) {
				// Hidden on every response, including failures and footer loads where it was never
				// shown.
				RXHelper.showLoading(mContext, false);
				if(ConstData.isSuccess(entry) && entry instanceof Review){
					setDataForView((Review)entry);
				} else {
					// A failed first load only hides the loading indicator; the footer is told
					// about errors only on load-more.
					if(loadMore){
						listView.onLoadError();
					}
				}
			}
		});
	}

	private void setDataForView(Review review){
		// Clearing on page 1 makes a first response replace any rows already shown.
		if(page == 1){
			adapter.clear();
		}
		if(!ParseUtil.listNotNull(review.getList())){
			if(page == 1){
				showToast(R.string.no_movie_comment);
			}
			listView.loadOk(false);
		} else {
			// page is bumped before the comparison. Having fetched page 2 of 3, page becomes 3 and
			// 3 > 3 is false, so more can load; after page 3, page becomes 4 and loading stops.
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
		return MovieCommentListActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

}
