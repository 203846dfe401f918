/*
 * Binds received-gift entries into rows that show the sender and a yyyy-MM-dd date. The entry time
 * is read as seconds and converted to milliseconds. setData appends items and clears the inherited
 * isScroll flag.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.model.Review;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GiftAdapter extends BaseScrollAdapter<Review.ReviewItem> {
	
	/**
	 * One formatter is shared by all binds, using the default time zone and locale.
	 */
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public GiftAdapter(Context context) {
		super(context);
	}

	/**
	 * Appends without clearing; calling it again adds to the existing rows.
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
				R.layout.gift_list_item);
		
		TextView title = holder.getView(R.id.gift_item_title);
		TextView date = holder.getView(R.id.gift_item_date);
		
		title.setText(item.getFrom());
		// The long literal makes the product a long, so a seconds value such as 1,600,000,000
		// becomes 1,600,000,000,000 ms without int overflow.
		date.setText(format.format(new Date(item.getTime()*1000L)));
		

		return holder.getConvertView();
	}

}
