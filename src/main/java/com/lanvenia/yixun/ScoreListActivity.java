/*
 * Shows the user's score total and a paged list of score records fetched through
 * OperateController. onCreate builds the views and asks for page one with a loading indicator, and
 * the list footer's onLoad callback asks for later pages without it. Each successful reply goes to
 * setDataForView, which shares the page counter with getScoreList: it clears the adapter on page
 * one, advances the counter only when items arrive, and tells the footer whether more pages
 * remain.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvenia.yixun.adapter.ScoreAdapter;
import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.Score;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.RXHelper;
import com.lanvenia.yixun.widget.CheckFooterListView;

/**
 * 我的积分列表页面
 */
public class ScoreListActivity extends BaseSecondPageActivity {

	private TextView totalScore;

	private CheckFooterListView listView;
	private ScoreAdapter adapter;
	/**
	 * Next page to request. It starts at 1 and is incremented only in setDataForView after a
	 * non-empty page, so a failed or empty reply asks for the same page again.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_list_activity);
		init();
	}

	private void init() {
		initTitleBar(R.string.my_score);
		initBottomNav();
		totalScore = (TextView) findViewById(R.id.total_score);
		listView = (CheckFooterListView) findViewById(R.id.score_list);
		adapter =  new ScoreAdapter(this);
		listView.setAdapter(adapter);
		listView.setCallBack(new CheckFooterListView.FooterCallBack() {
			@Override
			public void onLoad() {
				getScoreList(true);
			}
		});
		getScoreList(false);
	}

	private void getScoreList(final boolean loadMore) {
		// Only the first load shows the loading indicator, but the callback hides it on every
		// reply.
		if (!loadMore) {
			RXHelper.showLoading(mContext, true);
		}
		OperateController.getInstance(this).getScoreList(page, new FetchEntryListener() {
			
			@Override
			public void setData(Entry entry, boolean fromHttp) {
				RXHelper.showLoading(mContext, false);
				if (ConstData.isSuccess(entry) && entry instanceof Score) {
					setDataForView((Score) entry);
				} else {
					// A failed first load only hides the indicator; only a footer load reports the
					// error back to the list.
					if(loadMore) {
						listView.onLoadError();
					}
				}
			}
		});
	}

	private void setDataForView(Score score) {
		totalScore
		.setText(ParseUtil.parseString(this, R.string.total_score, score.getTotal_score()+""));
		// Page one replaces any earlier rows instead of appending to them.
		if (page == 1) {
			adapter.clear();
		}
		if (!ParseUtil.listNotNull(score.getList())) {
			if (page == 1) {
				showToast(R.string.no_score);
			}
			listView.loadOk(false);
		} else {
			page++;
			listView.showFooter();
			// After a non-empty page the counter points at the next one. With pageCount 3,
			// receiving page 3 moves the counter to 4, and 4 > 3 tells the footer no pages remain.
			listView.loadOk(page > score.getPageCount() ? false : true);
			adapter.setData(score.getList());
		}
	}
	
	@Override
	public String[] getFragmentTags() {
		return null;
	}

	@Override
	public String getActivityName() {
		return ScoreListActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

}
