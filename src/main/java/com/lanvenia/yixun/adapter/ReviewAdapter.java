/*
 * Binds review rows that can expand from two lines to the full text. Style 1 shows the second date
 * view and caps the title width. Style 2 also shows a score, and any other style uses the green
 * first date view. An item's line count starts unknown, marked by a negative value. It is measured
 * once after layout and stored on the item. Tapping a row with more than two lines flips its
 * expanded flag and rebinds the whole list.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.model.Review;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReviewAdapter extends BaseScrollAdapter<Review.ReviewItem> {
	
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Display mode fixed at construction: 1 and 2 select the layouts described above.
	 */
	private int style;

	public ReviewAdapter(Context context, int style) {
		super(context);
		this.style = style;
	}

	/**
	 * Appends without clearing; repeated calls add to the existing rows.
	 */
	public void setData(List<Review.ReviewItem> list) {
		this.isScroll = false;
		synchronized (list) {
			for(Review.ReviewItem item : list){
				add(item);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Review.ReviewItem item = getItem(position);
		
		ViewHolder holder = ViewHolder.get(mContext, convertView,
				R.layout.review_list_item);
		
		TextView title = holder.getView(R.id.review_item_title);
		TextView desc = holder.getView(R.id.review_item_desc);
		TextView date1 = holder.getView(R.id.review_item_date1);
		TextView date2 = holder.getView(R.id.review_item_date2);
		TextView score = holder.getView(R.id.review_item_score);
		final TextView longDesc = holder.getView(R.id.review_item_desc_long);
		
		final ImageView arrow = holder.getView(R.id.review_item_row);
		
		score.setVisibility(style == 2 ? View.VISIBLE : View.GONE);
		if(style == 1){
			date1.setVisibility(View.GONE);
			date2.setVisibility(View.VISIBLE);
			title.setMaxWidth(RXApplication.width);
		}else{
			date1.setVisibility(View.VISIBLE);
			date2.setVisibility(View.GONE);
			date1.setTextColor(mContext.getResources().getColor(R.color.green));
		}
		
		title.setText(item.getFrom());
		// Both dates get the same text, seconds times 1000L as milliseconds, so switching style
		// only changes which one is visible.
		date1.setText(format.format(new Date(item.getTime()*1000L)));
		date2.setText(format.format(new Date(item.getTime()*1000L)));
		score.setText(item.getScore());
		
		arrow.setVisibility(item.getLine() > 2 ? View.VISIBLE : View.GONE);
		
		if(item.isShowLong()){
			longDesc.setVisibility(View.VISIBLE);
			desc.setVisibility(View.GONE);
			arrow.setImageResource(R.drawable.up_row);
		}else{
			// INVISIBLE rather than GONE keeps the long text laid out, so the line count read in
			// the posted runnable is still available.
			longDesc.setVisibility(View.INVISIBLE);
			desc.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.down_row);
			desc.setText(item.getContent());
		}
		
		// Expanded items with a known count above two get that many lines; all others get 2. For
		// example, a 5-line review shows 5 lines open and 2 closed.
		longDesc.setMaxLines(item.getLine() > 2 && item.isShowLong() ? item.getLine() : 2);
		longDesc.setText(item.getContent());

		// Line count is only known after layout, so measure it once
		if(item.getLine() < 0){
			// Posting defers the read until the view has been laid out. Storing the result makes
			// later binds skip this step for the item.
			longDesc.post(new Runnable(){
	
				@Override
				public void run() {
					item.setLine(longDesc.getLineCount());
					arrow.setVisibility(longDesc.getLineCount() > 2 ? View.VISIBLE : View.GONE);
				}
				
			});
		}
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rows of two lines or fewer, including ones not yet measured, ignore taps.
				if(item.getLine() > 2){
					item.setShowLong(!item.isShowLong());
					// Rebinding the whole list applies the new flag to the arrow, the max lines
					// and the choice of text view.
					notifyDataSetChanged();
				}
			}
		});

		return holder.getConvertView();
	}

}
