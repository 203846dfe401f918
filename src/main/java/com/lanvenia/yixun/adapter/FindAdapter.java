/*
 * Binds nearby places into list rows with an image, title, recommendation text, address and an
 * optional distance. setData appends each item of the given list to the adapter and clears the
 * inherited isScroll flag. Tapping the location frame hands the whole item to RXUriParse.doMap.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.model.Find;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.RXUriParse;

import java.text.DecimalFormat;
import java.util.List;

public class FindAdapter extends BaseScrollAdapter<Find.FindItem> {

	public FindAdapter(Context context) {
		super(context);
	}

	/**
	 * Appends without clearing, so calling it again adds to the rows already held. Adding is done
	 * while holding the given list's monitor.
	 */
	public void setData(List<Find.FindItem> list) {
		this.isScroll = false;
		synchronized (list) {
			for(Find.FindItem item : list){
				add(item);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Find.FindItem item = getItem(position);
		
		ViewHolder holder = ViewHolder.get(mContext, convertView,
				R.layout.find_index_item);
		
		ImageView img = holder.getView(R.id.find_index_item_img);
		TextView title = holder.getView(R.id.find_index_item_title);
		TextView text = holder.getView(R.id.find_index_item_type_recommend);
		View locFrame = holder.getView(R.id.find_index_item_loc_frame);
		TextView address = holder.getView(R.id.find_index_item_address);
		TextView distance = holder.getView(R.id.find_index_item_distance);
		
		setPlaceHolder(img);
		downloadImg(img, item.getImg());

		title.setText(item.getTitle());
		text.setText(item.getRecommend());
		
		address.setText(item.getAddress());
		
		// Reset first so a recycled row does not keep the last item's distance when this one has
		// none.
		distance.setText("");
		int dis = ParseUtil.stoi(item.getDistance());
		if (dis != 0) {
			// The value is scaled down by 1000 and formatted with one decimal and at least one
			// integer digit. For example, 1530 gives 1.53, shown as "1.5", and 12 gives "0.0". A
			// distance of zero leaves the text empty.
			float fdis = dis / 1000f;

			DecimalFormat df = new DecimalFormat("#####0.0");

			distance.setText(ParseUtil.parseString(mContext,
					R.string.cinema_distance, df.format(fdis)));

		}

		locFrame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RXUriParse.doMap(mContext, item);
			}
		});

		return holder.getConvertView();
	}

}
