/*
 * Binds KTV venues grouped by area. An item either acts as an area header, drawn as the title bar,
 * or as a venue row. A venue row is shown only when it is flagged to show and belongs to
 * currAreaId. Tapping a header calls back into the owning CatIndexItemView with the area and the
 * inverse of its current expanded state. The location frame opens a map with the venue's title and
 * coordinates.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.model.CatItem;
import com.lanvenia.yixun.model.Find;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.RXUriParse;
import com.lanvenia.yixun.widget.CatIndexItemView;

import java.text.DecimalFormat;

public class KtvAdapter extends BaseCatIndexAdapter {
	
	/**
	 * Area whose venue rows may be visible; set by the owner through setCurrAreaId before the list
	 * is rebound.
	 */
	private int currAreaId;
	private CatIndexItemView indexItemView;
	
	public KtvAdapter(Context context, CatIndexItemView catIndexItemView) {
		super(context);
		this.indexItemView = catIndexItemView;
	}
	
	public void setCurrAreaId(int id){
		this.currAreaId = id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CatItem item = getItem(position);
		ViewHolder holder = ViewHolder
				.get(mContext, convertView, R.layout.ktv_item);
		TextView titleBar = holder.getView(R.id.ktv_item_titlebar);
		View topDivider = holder.getView(R.id.ktv_item_top_divider);
		View content = holder.getView(R.id.ktv_item_content);
		TextView title = holder.getView(R.id.ktv_item_title);
		TextView price = holder.getView(R.id.ktv_item_price);
		TextView desc = holder.getView(R.id.ktv_item_desc);
		TextView distance = holder.getView(R.id.ktv_item_distance);
		View locFrame = holder.getView(R.id.ktv_loc_frame);
		
		titleBar.setVisibility(item.isShowTitleBar() ? View.VISIBLE : View.GONE);
		// All three must hold for the content row: not a header, marked to show, and in the
		// current area. A venue row of another area stays GONE even when its show flag is set.
		content.setVisibility(!item.isShowTitleBar() && item.isShow() && currAreaId == item.getArea_id() ? View.VISIBLE : View.GONE);
		
		// Area headers outside the current area are collapsed
		if(currAreaId != item.getArea_id()){
				if(item.isShowTitleBar()){
					// The header's expanded flag is reset, so the next tap on it passes true to
					// fetchKtvListByArea and expands the area again.
					item.setShowKtvList(false);
				}
		}
		
		// The top divider always shows for a header. Otherwise it follows the content row, so a
		// hidden venue row leaves no stray divider.
		if(titleBar.getVisibility() == View.VISIBLE){
			topDivider.setVisibility(View.VISIBLE);
		}else{
			topDivider.setVisibility(content.getVisibility());
		}
		
		titleBar.setText(item.getDistrict());
		titleBar.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Passes the negation of the current flag, so taps alternate between expand (true)
				// and collapse (false) for the area.
				indexItemView.fetchKtvListByArea(item.getArea_id(), item.getDistrict(), 
						!item.isShowKtvList(), item);
			}
			
		});

		title.setText(item.getTitle());
		price.setText("人均："+item.getPrice()+"元");
		desc.setText(item.getAddress());
		distance.setText("");
		int dis = ParseUtil.stoi(item.getDistance());
		if (dis != 0) {
			// Scaled down by 1000 and shown with one decimal: 1530 becomes 1.53 and is displayed
			// as "1.5". A zero distance leaves the field blank, since it was reset just above.
			float fdis = dis / 1000f;

			DecimalFormat df = new DecimalFormat("#####0.0");

			distance.setText(ParseUtil.parseString(mContext,
					R.string.cinema_distance, df.format(fdis)));
		}
		
		locFrame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// doMap takes a FindItem, so a new one is filled with only the title and
				// coordinates; its other fields stay at their defaults.
				Find.FindItem findItem = new Find.FindItem();
				findItem.setTitle(item.getTitle());
				findItem.setLat(item.getLat());
				findItem.setLon(item.getLon());

				RXUriParse.doMap(mContext, findItem);
			}
		});

		return holder.getConvertView();
	}


}
