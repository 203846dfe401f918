/*
 * Lists districts for the cinema filter. Each row shows a district name, with a marker beside the
 * row matching selectName. Tapping a row passes its district back to the CatIndexItemView through
 * selectCinema.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.model.CatIndex;
import com.lanvenia.yixun.widget.CatIndexItemView;

import java.util.List;

public class CinemaSelectAdapter extends ArrayAdapter<CatIndex.DistrictInfo> {

	private CatIndexItemView catIndexItemView;
	/**
	 * Starts empty so no row is marked until setSelectName is called.
	 */
	private String selectName="";
	public CinemaSelectAdapter(Context context,CatIndexItemView catIndexItemView) {
		super(context,0);
		this.catIndexItemView =catIndexItemView;
	}

	/**
	 * Appends to the current rows without clearing them first.
	 */
	public void setData(List<CatIndex.DistrictInfo> list){
		synchronized (list){
			for (CatIndex.DistrictInfo item: list){
				this.add(item);
			}
		}
	}

	public void setSelectName(String selectName){
		this.selectName = selectName;
		// Rebinds every row so the marker moves to the newly selected district.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CatIndex.DistrictInfo info = getItem(position);
		ViewHolder holder = ViewHolder.get(getContext(),convertView,R.layout.cinema_select_item);
		TextView name = holder.getView(R.id.cinema_list_item_name);
		View loc= holder.getView(R.id.cinema_list_item_loc);
		name.setText(info.getDistrict());

		// TextUtils.equals accepts null on either side without throwing.
		loc.setVisibility(TextUtils.equals(info.getDistrict(), selectName)?View.VISIBLE:View.GONE);
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				catIndexItemView.selectCinema(info.getDistrict());
			}
		});
		return holder.getConvertView();
	}
}
