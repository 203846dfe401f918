/*
 * Pages through the reviews for one item and lets the user write a new one. Reviews load one page
 * at a time as the list's footer asks for more, and the page counter moves up only after a
 * non-empty page arrives. Writing a review needs a signed-in user: when there is none, the login
 * page opens first, and on success the writer opens. A review written successfully resets the list
 * to page 1 and loads it again. Tapping a review hands its URI to the app's URI handler.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lanvenia.yixun.adapter.DetailReviewAdapter;
import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.Review;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.DataHelper;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.RXHelper;
import com.lanvenia.yixun.unit.RXUriParse;
import com.lanvenia.yixun.widget.CheckFooterListView;

public class DetailReviewListActivity extends BaseSecondPageActivity {
	public static final String DID = "did";
	public static final String TITLE = "title";
	/**
	 * Request codes tell apart a result from the login step and one from the review writer in
	 * onActivityResult.
	 */
	public static final int WRITE_REQUEST_CODE = 33;
	public static final int AFTER_WRITE_REQUEST_CODE = 34;
	private String did;
	private String title;
	private CheckFooterListView listView;
	private DetailReviewAdapter adapter;
	/**
	 * The next page to request; 1-based, and moved up only in setDataForView after a non-empty
	 * reply.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_review_list_activity);

		if (getIntent() != null && getIntent().getExtras() != null) {
			did = getIntent().getExtras().getString(DID);
			title = getIntent().getExtras().getString(TITLE);
		}

		init();
	}

	private void init() {
		// Without a title extra, initTitleBar is not called, so the default title bar views and
		// back frame listener are left as they are.
		if (!TextUtils.isEmpty(title)) {
			initTitleBar(title);
		}

		// The search slot is reused as the "write review" button, with its own icon.
		findViewById(R.id.nav_search).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.nav_search_img))
				.setImageResource(R.drawable.write_review);
		findViewById(R.id.nav_search).setOnClickListener(this);

		initBottomNav();

		listView = (CheckFooterListView) findViewById(R.id.detail_review_list);
		adapter = new DetailReviewAdapter(this);
		listView.setAdapter(adapter);
		listView.setCallBack(new CheckFooterListView.FooterCallBack() {
			@Override
			public void onLoad() {
				getCommentList(true);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Review.ReviewItem item = adapter.getItem(position);
				RXUriParse.parseUri(mContext, item.getUri(), "");
			}
		});

		getCommentList(false);
	}

	private void getCommentList(final boolean loadMore) {
		if (!loadMore) {
			// Load-more requests rely on the list footer as their indicator, so the full-screen
			// loading view is only shown for a first or fresh load.
			RXHelper.showLoading(mContext, true);
		}
		OperateController.getInstance(this).getCommentList(did, page,
				new FetchEntryListener() {
					@Override
					public void setData(Entry entry, boolean fromHttp) {
						RXHelper.showLoading(mContext, false);
						if (ConstData.isSuccess(entry)
								&& (entry instanceof Review)) {
							setDataForView((Review) entry);
						} else if (loadMore) {
							listView.onLoadError();
						}
					}
				});
	}

	private void setDataForView(final Review review) {
		// Page 1 means a fresh load, so old rows are dropped first, including after a review has
		// been written.
		if (page == 1) {
			adapter.clear();
		}
		if (!ParseUtil.listNotNull(review.getList())) {
			if (page == 1) {
				showToast(R.string.no_review);
			}
			// An empty page stops further loading; the no-review toast only appears when even the
			// first page is empty.
			listView.loadOk(false);
		} else {
			page++;
			listView.showFooter();
			// page is already moved on here, so more pages remain while it is at most the page
			// count: with 3 pages, loading page 3 sets page to 4, and 4 <= 3 is false, so the
			// footer stops.
			listView.loadOk(page <= review.getPageCount());
			adapter.setData(review.getList());
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the tabs and the back frame, and this override adds the
		// write-review button.
		super.onClick(v);

		if (v.getId() == R.id.nav_search) {
			gotoWriteReviewActivity();
		}
	}

	/*
	 * 跳转到写评论页面
	 */
	private void gotoWriteReviewActivity() {
		// A missing stored user sends the user to log in first; WRITE_REQUEST_CODE brings them
		// back here to try again.
		if (DataHelper.getUserInfo(this) == null) {
			startActivityForResult(new Intent(this, LoginActivity.class),
					WRITE_REQUEST_CODE);
		} else {
			Intent intent = new Intent(this, WriteReviewActivity.class);
			intent.putExtra(DID, did);
			intent.putExtra(TITLE, title);
			startActivityForResult(intent, AFTER_WRITE_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled login or an abandoned review, are
		// ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == WRITE_REQUEST_CODE) {
				// Called again after a successful login, so the stored user is found this time and
				// the writer opens.
				gotoWriteReviewActivity();
			} else if (requestCode == AFTER_WRITE_REQUEST_CODE) {
				page = 1;
				getCommentList(false);
			}
		}
	}

	@Override
	public String[] getFragmentTags() {
		return null;
	}

	@Override
	public String getActivityName() {
		return DetailReviewListActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
