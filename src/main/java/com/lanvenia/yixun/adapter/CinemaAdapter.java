/*
 * Binds cinema rows: an optional district header, the name, a count with its digits highlighted,
 * the address, and the distance in kilometres. Tapping a header asks the owning CatIndexItemView
 * to open the district selection list, so that view must be supplied at construction.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.model.CatItem;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.widget.CatIndexItemView;

import java.text.DecimalFormat;

public class CinemaAdapter extends BaseCatIndexAdapter {

	private CatIndexItemView catIndexItemView;

	public CinemaAdapter(Context context, CatIndexItemView catIndexItemView) {
		super(context);
		this.catIndexItemView = catIndexItemView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CatItem item = getItem(position);
		ViewHolder holder = ViewHolder.get(mContext,convertView,R.layout.cinema_item);
		TextView titleBar  = holder.getView(R.id.cinema_item_titlebar);
		TextView title     = holder.getView(R.id.cinema_item_title);
		TextView desc      = holder.getView(R.id.cinema_item_desc);
		TextView price     = holder.getView(R.id.cinema_item_price);
		TextView location  = holder.getView(R.id.cinema_item_location);
		TextView distance  = holder.getView(R.id.cinema_item_distance);

		// The header shows only on rows flagged with isShowTitleBar; otherwise it is set GONE so
		// recycled rows lose it.
		if(item.isShowTitleBar()){
			titleBar.setVisibility(View.VISIBLE);
			titleBar.setText(item.getDistrict());
		}else{
			titleBar.setVisibility(View.GONE);
		}

		title.setText(item.getTitle());
		desc.setText(Html.fromHtml(replaceNum(item.getNum())));
		// Price is always hidden in this layout.
		price.setVisibility(View.GONE);
		location.setText(item.getAddress());

		int iDis = ParseUtil.stoi(item.getDistance());
		// Distance arrives in meters. For example, "1500" becomes 1.5 and shows "1.5", and "820"
		// shows "0.8". A value of 0 gives blank text.
		if(iDis!=0){
			float km = (iDis / 1000f);
			DecimalFormat df = new DecimalFormat("#####0.0");
			distance.setText(ParseUtil.parseString(mContext, R.string.cinema_distance, df.format(km)));
		}else{
			distance.setText("");
		}
		// The listener is reattached on every bind so it captures this row's item rather than a
		// recycled one.
		titleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				catIndexItemView.showCinemaSelectList(item.getDistrict());
			}
		});
		return holder.getConvertView();
	}

}
