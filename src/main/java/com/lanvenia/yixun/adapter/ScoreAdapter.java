/*
 * Binds score records into rows that show the source, score, date and detail strings exactly as
 * the items hold them. setData appends items and clears the inherited isScroll flag.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.model.Score;

import java.util.List;

public class ScoreAdapter extends BaseScrollAdapter<Score.ScoreItem> {

	public ScoreAdapter(Context context) {
		super(context);
	}

	/**
	 * Appends without clearing; calling it again adds to the existing rows while holding the given
	 * list's monitor.
	 */
	public void setData(List<Score.ScoreItem> list) {
		this.isScroll = false;
		synchronized (list) {
			for(Score.ScoreItem item : list){
				add(item);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Score.ScoreItem item = getItem(position);
		
		ViewHolder holder = ViewHolder.get(mContext, convertView,
				R.layout.score_list_item);
		
		TextView from = holder.getView(R.id.score_item_from);
		TextView score = holder.getView(R.id.score_item_score);
		TextView date = holder.getView(R.id.score_item_date);
		TextView detail = holder.getView(R.id.score_item_detail);
		

		from.setText(item.getFrom());
		score.setText(item.getScore());
		date.setText(item.getDate());
		detail.setText(item.getDetail());

		return holder.getConvertView();
	}

}
