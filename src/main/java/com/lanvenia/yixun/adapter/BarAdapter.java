/*
 * Binds CatItem rows into the bar_item layout. Each row shows a banner image at a fixed height
 * derived from the screen width, the item title, and an optional badge image. The base classes
 * supply the placeholder, the image download and the data loading.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.model.CatItem;

public class BarAdapter extends BaseCatIndexAdapter { 

	/**
	 * Banner height in pixels, computed once in the constructor so every row gets the same aspect
	 * ratio.
	 */
	private int   height;

	public BarAdapter(Context context) {
		super(context);
		int width = RXApplication.width - context.getResources().getDimensionPixelSize(R.dimen.dp10)*2;
		// For example, a 1080 px screen with dp10 = 30 px gives (1080 - 60) * 130 / 300 = 442.
		// Multiplying before dividing keeps integer precision.
		height = width *130/300;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CatItem item = getItem(position);
		ViewHolder holder = ViewHolder.get(mContext,convertView,R.layout.bar_item);
		ImageView imageView = holder.getView(R.id.bar_item_img);
		TextView title      = holder.getView(R.id.bar_item_title);
		ImageView hg        = holder.getView(R.id.bar_item_hg);
		imageView.getLayoutParams().height = height;
		imageView.setTag(R.id.scale_type, "centerCrop");
		setPlaceHolder(imageView);
		downloadImg(imageView, item.getImg());		
		title.setText(item.getTitle());

		// The badge shows only when a badge url exists and is_recommend is 1. Otherwise it is set
		// GONE so a recycled row drops the previous item's badge.
		if(!TextUtils.isEmpty(item.getHgimg()) && item.getIs_recommend()==1){
			hg.setVisibility(View.VISIBLE);
			RXApplication.finalBitmap.display(hg,item.getHgimg());
		}else{
			hg.setVisibility(View.GONE);
		}
		return holder.getConvertView();
	}
}
