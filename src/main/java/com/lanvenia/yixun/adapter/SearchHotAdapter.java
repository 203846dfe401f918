/*
 * Shows hot search keywords as clickable text rows, each placed on a random side with a random
 * indent. setData appends items to the adapter, and getView fills a row's text and then calls
 * random to place it. getView also attaches a click that hands the item to the hosting
 * SearchActivity, so the adapter's context must be that activity.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.SearchActivity;
import com.lanvenia.yixun.model.Search;

import java.util.List;
import java.util.Random;

public class SearchHotAdapter extends ArrayAdapter<Search.SearchItem> {

	private Context mContext;

	public SearchHotAdapter(Context context) {
		super(context, 0);
		this.mContext = context;
	}

	public void setData(List<Search.SearchItem> list) {
		// Locks the list while copying, so code that also synchronizes on it cannot change it
		// mid-loop. Items are appended after any the adapter already holds.
		synchronized (list) {
			for (Search.SearchItem searchItem : list) {
				add(searchItem);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Search.SearchItem item = getItem(position);

		ViewHolder holder = ViewHolder.get(mContext, convertView, R.layout.search_hot_item);

		TextView hot = holder.getView(R.id.search_hot_1);
		hot.setText(item.getKeyWord());

		random(hot);

		// The click casts mContext to SearchActivity; any other context throws ClassCastException
		// when a keyword is tapped.
		hot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SearchActivity) mContext).gotoSearchResultActivity(item);
			}
		});

		return holder.getConvertView();
	}

	/**
	 * 随机设置关键词的对齐方向和边距
	 * 
	 * @param hot
	 */
	private void random(TextView hot) {
		Random r = new Random();

		// choice runs from 0 to 5. Values 0 to 2 align left with a left margin of R.dimen.dp10,
		// dp20 or dp30, and 3 to 5 do the same on the right, so choice 4 gives right alignment
		// with the dp20 right margin.
		int choice = r.nextInt(6) % 6;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) hot.getLayoutParams();
		switch (choice) {
		case 0:
			hot.setGravity(Gravity.LEFT);
			lp.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp10);
			break;
		case 1:
			hot.setGravity(Gravity.LEFT);
			lp.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp20);
			break;
		case 2:
			hot.setGravity(Gravity.LEFT);
			lp.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp30);
			break;
		case 3:
			hot.setGravity(Gravity.RIGHT);
			lp.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp10);
			break;
		case 4:
			hot.setGravity(Gravity.RIGHT);
			lp.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp20);
			break;
		case 5:
			hot.setGravity(Gravity.RIGHT);
			lp.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp30);
			break;
		}

	}

}
