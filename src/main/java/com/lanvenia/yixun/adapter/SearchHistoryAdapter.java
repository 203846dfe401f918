/*
 * Lists past search keywords, each with a clear button. A click on the button deletes that entry
 * from HistorySearchDb and then asks the hosting SearchActivity to reload the history. setData
 * only appends, so the caller must clear the adapter before refilling it.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.SearchActivity;
import com.lanvenia.yixun.db.HistorySearchDb;
import com.lanvenia.yixun.model.Search;

import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter<Search.SearchItem> {
	
	/**
	 * Must be the hosting SearchActivity, since the clear listener casts it to call
	 * initSearchHistory.
	 */
	private Context mContext;

	public SearchHistoryAdapter(Context context) {
		// The resource id 0 is never used for inflation, because getView inflates
		// search_history_item itself.
		super(context, 0);
		this.mContext = context;
	}

	public void setData(List<Search.SearchItem> list) {
		synchronized (list) {
			for(Search.SearchItem item : list){
				add(item);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Search.SearchItem item = getItem(position);
		ViewHolder holder = ViewHolder.get(mContext, convertView,
				R.layout.search_history_item);
		TextView keyword = holder.getView(R.id.search_history_item_key);
		ImageView clear = holder.getView(R.id.search_history_item_clear);
		
		keyword.setText(item.getKeyWord());
		
		clear.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The database entry is deleted first, so the reload that follows no longer
				// includes the cleared keyword.
				HistorySearchDb.getInstance(mContext).deleteItem(item);
				((SearchActivity) mContext).initSearchHistory();
			}
			
		});

		return holder.getConvertView();
	}

}
