/*
 * Builds a paged list screen for one category id: the constructor inflates the layout, wires the
 * adapter and fetches page one behind a progress view. Scrolling to the list footer fetches the
 * next page through the same request method. Each successful response goes to setDataForView,
 * which clears the adapter on page one, sets the rows and advances the page counter. Tapping a row
 * hands that row's uri and title to RXUriParse.
 */
package com.lanvenia.yixun.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.adapter.FindAdapter;
import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.Find;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.RXUriParse;

/**
 * 发现首页
 *
 */
public class FindIndexView {

	/**
	 * Next page to request; it starts at 1 and is advanced only after a response with a non-empty
	 * list.
	 */
	private int page = 1;
	private Context mContext;
	private View view, progress;
	private CheckFooterListView listView;
	private FindAdapter adapter;
	private int cid;
	
	public FindIndexView(Context context, int cid) {
		this.mContext = context;
		this.cid = cid;
		init();
	}
	
	@SuppressLint("InflateParams")
	private void init() {
		view = LayoutInflater.from(mContext).inflate(R.layout.find_index_item_view, null);
		listView = (CheckFooterListView) view.findViewById(R.id.find_index_list);
		progress = view.findViewById(R.id.find_index_load);
		adapter = new FindAdapter(mContext);
		listView.setAdapter(adapter);
		listView.setCallBack(new CheckFooterListView.FooterCallBack() {
			
			@Override
			public void onLoad() {
				getFindData(true);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions include header rows, so they are shifted back before indexing
				// the adapter.
				position -= listView.getHeaderViewsCount();
				if (adapter!=null&&adapter.getItem(position)!=null) {
					Find.FindItem entry = adapter.getItem(position);
					RXUriParse.parseUri(mContext, entry.getUri(), entry.getTitle());
				
				}
			}
		});
		page = 1;
		getFindData(false);
	}
	
	/**
	 * 请求数据
	 * @param loadMore
	 */
	private void getFindData(final boolean loadMore) {
		if (!loadMore) {
			progress.setVisibility(View.VISIBLE);
		}
		OperateController.getInstance(mContext).getFindList(page, cid, new FetchEntryListener() {
			
			@Override
			public void setData(Entry entry, boolean fromHttp) {
				if (ConstData.isSuccess(entry)&&entry instanceof Find) {
					setDataForView((Find) entry, loadMore, fromHttp);
				}else {
					progress.setVisibility(View.GONE);
					if (loadMore) {
						listView.onLoadError();
					}
				}
			}
		});
	}
	
	private void setDataForView(Find find, boolean loadMore, boolean fromHttp) {
		if (!loadMore) {
			progress.setVisibility(View.GONE);
		}
		// Page one starts from an empty adapter; later pages are added without clearing it first.
		if (page==1) {
			adapter.clear();
		}
		// A missing or empty list tells the footer there is nothing more to load, and page is left
		// unchanged.
		if (!ParseUtil.listNotNull(find.getList())) {
			listView.loadOk(false);
		}else {
			// Only a first-page network response, not a cached one or a footer load, is stamped
			// with the current location.
			if (!loadMore && fromHttp && page == 1) {
				find.setCacheLon(RXApplication.getLon());
				find.setCacheLat(RXApplication.getLat());
			}
			page++;
			listView.showFooter();
			// More pages remain while the advanced counter does not exceed the page count: with 3
			// pages, loading page 3 moves page to 4, so loadOk gets false.
			listView.loadOk(page > find.getPageCount() ? false : true);
			adapter.setData(find.getList());
		}
	}
	
	public View fetchView() {
		return view;
	}
}
