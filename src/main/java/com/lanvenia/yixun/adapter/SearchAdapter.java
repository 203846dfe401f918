/*
 * Binds search results into rows with a placeholder image that is then replaced by the downloaded
 * image, plus a title and description taken straight from each CatItem.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.model.CatItem;

public class SearchAdapter extends BaseCatIndexAdapter {

	public SearchAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CatItem item = getItem(position);
		ViewHolder holder = ViewHolder
				.get(mContext, convertView, R.layout.search_result_list_item);
		ImageView img = holder.getView(R.id.search_result_item_img);
		TextView title = holder.getView(R.id.search_result_item_title);
		TextView desc = holder.getView(R.id.search_result_item_desc);
		
		// The placeholder is set before the download on each bind, so a recycled row does not show
		// the previous result's image while loading.
		setPlaceHolder(img);
		downloadImg(img, item.getImg());

		title.setText(item.getTitle());
		desc.setText(item.getContent());

		return holder.getConvertView();
	}

}
