/*
 * Search screen with an input field in the navigation bar, stored search history for the current
 * category, and hot searches from the server. History is rebuilt in onResume, so entries added
 * while searching appear when the user returns; hot searches are requested once in init. Both
 * lists are drawn by asking an adapter for each row view and adding it to a LinearLayout, not
 * through a list view. Tapping the search button or a history entry goes through
 * gotoSearchResultActivity, which records the item in HistorySearchDb before starting
 * SearchResultActivity with the keyword.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanvenia.yixun.adapter.SearchHistoryAdapter;
import com.lanvenia.yixun.adapter.SearchHotAdapter;
import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.db.HistorySearchDb;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.Search;
import com.lanvenia.yixun.unit.AnimHelper;
import com.lanvenia.yixun.unit.ParseUtil;

/**
 * 搜索页面
 *
 */
public class SearchActivity extends BaseSecondPageActivity implements
		View.OnClickListener {

	// 输入框
	private EditText editText;
	// 搜索历史view
	private LinearLayout historyFrame;
	// 搜索热门view
	private LinearLayout hotFrame;
	// 搜索历史的标题
	private View historyTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		init();
	}

	private void init() {
		initBottomNav();
		editText = (EditText) findViewById(R.id.nav_search_edit);
		historyFrame = (LinearLayout) findViewById(R.id.search_history_frame);
		hotFrame = (LinearLayout) findViewById(R.id.search_hot_frame);
		historyTitleBar = findViewById(R.id.search_history_titlebar);

		// Reconfigures the shared navigation bar: the input, back and search controls are shown,
		// and the city picker and the other title frames are hidden.
		editText.setVisibility(View.VISIBLE);
		findViewById(R.id.nav_city).setVisibility(View.GONE);
		findViewById(R.id.nav_back).setVisibility(View.VISIBLE);
		findViewById(R.id.nav_search).setVisibility(View.VISIBLE);
		findViewById(R.id.default_title_frame).setVisibility(View.GONE);
		findViewById(R.id.all_cat_title_frame).setVisibility(View.GONE);

		// Clicks on the left frame and on the input reach this class's switch only as default, so
		// any handling they get comes from super.onClick.
		findViewById(R.id.nav_left_frame).setOnClickListener(this);

		findViewById(R.id.nav_search).setOnClickListener(this);

		editText.setOnClickListener(this);

		getHotSearchList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation, so a search recorded before leaving shows up
		// on return.
		initSearchHistory();
	}

	/**
	 * 加载搜索的历史
	 */
	public void initSearchHistory() {
		// Cleared first because this runs on each resume; without it, the rows would pile up.
		historyFrame.removeAllViews();
		Search search = HistorySearchDb.getInstance(this).getSearch(
				ParseUtil.stoi(RXApplication.curr_cat_id));
		if (!ParseUtil.listNotNull(search.getList())) {
			historyTitleBar.setVisibility(View.GONE);
		} else {
			historyTitleBar.setVisibility(View.VISIBLE);
			final SearchHistoryAdapter adapter = new SearchHistoryAdapter(this);
			adapter.setData(search.getList());
			for (int i = 0; i < adapter.getCount(); i++) {
				// The loop index is copied into a final local so the anonymous listener can
				// capture it.
				final int index = i;
				// The adapter serves only as a view factory: with a null convertView, each row is
				// built fresh and handed to the frame.
				View view = adapter.getView(i, null, null);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Running a history entry again records it again, through
						// gotoSearchResultActivity.
						gotoSearchResultActivity(adapter.getItem(index));
					}
				});
				historyFrame.addView(view);
			}
		}
	}

	/**
	 * 加载搜索的热门信息
	 */
	private void initSearchHot(Search search) {
		// Hot rows are added only here, so an empty or missing list leaves the frame empty.
		hotFrame.removeAllViews();
		if (ParseUtil.listNotNull(search.getList())) {
			SearchHotAdapter adapter = new SearchHotAdapter(this);
			adapter.setData(search.getList());
			for (int i = 0; i < adapter.getCount(); i++) {
				View view = adapter.getView(i, null, null);
				hotFrame.addView(view);
			}
		}
	}

	/**
	 * 获取搜索热门信息
	 */
	private void getHotSearchList() {
		OperateController.getInstance(this).getHotSearchList(
				new FetchEntryListener() {
					
					@Override
					public void setData(Entry entry, boolean fromHttp) {
						// Any reply that is not a Search, including a failure, is ignored and the
						// hot frame keeps its contents.
						if (entry instanceof Search) {
							initSearchHot((Search) entry);
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.nav_search:
			// An empty field shakes the input instead of searching. Text made only of spaces is
			// not empty and passes.
			if (TextUtils.isEmpty(editText.getText())) {
				AnimHelper.shake(this, editText);
			} else {
				// 构造需要查询的关键字
				Search.SearchItem item = new Search.SearchItem();
				item.setKeyWord(editText.getText().toString());
				// Typed searches take the current category id, the same scope used to load
				// history.
				item.setCatId(ParseUtil.stoi(RXApplication.curr_cat_id));
				gotoSearchResultActivity(item);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到搜索结果页面
	 */
	public void gotoSearchResultActivity(Search.SearchItem item) {
		// The item is stored before navigating, so the history reloaded in onResume on return
		// includes it.
		HistorySearchDb.getInstance(this).addSearch(item);
		Intent intent = new Intent(mContext, SearchResultActivity.class);
		// Only the keyword is passed on; the item's category id is not sent to the result page.
		intent.putExtra(SearchResultActivity.KEYWORD, item.getKeyWord());
		mContext.startActivity(intent);
	}

	@Override
	public String[] getFragmentTags() {
		return null;
	}

	@Override
	public String getActivityName() {
		return SearchActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

}
