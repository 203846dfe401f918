/*
 * Binds home-screen entries, each an image, title and description. setData keeps only items whose
 * is_show equals 1. Clicks on any of the three views reach this adapter's onClick, which takes the
 * row position from the view's R.id.main_position tag. Each view has its own URI, image, name or
 * description, which is offered to RXUriParse.parseUri; if that returns false, the entry is opened
 * by id through doUriIndex.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.model.Home;
import com.lanvenia.yixun.model.Template;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.RXUriParse;

import java.util.List;

public class MainAdapter extends BaseScrollAdapter<Home.HomeItem> {

	public MainAdapter(Context context) {
		super(context);
	}

	public void setData(List<Home.HomeItem> list) {
		this.isScroll = false;
		synchronized (list) {
			for(Home.HomeItem item : list){
				// Hidden items are dropped here, so adapter positions count only shown items and
				// differ from indexes in the source list.
				if(item.getIs_show() == 1)
					add(item);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Home.HomeItem item = getItem(position);
		
		ViewHolder holder = ViewHolder.get(mContext, convertView,
				R.layout.main_index_item);
		
		ImageView img = holder.getView(R.id.main_index_item_img);
		TextView name = holder.getView(R.id.main_index_item_title);
		TextView description = holder.getView(R.id.main_index_item_desc);
		
		registerOnClick(position, img, name, description);
		// The template icon is applied before the download, so the row shows it until the item's
		// image arrives.
		Template.getIconWithTemplate(item.getTemplate(), img);
		downloadImg(img, item.getImg());

		name.setText(item.getTitle());
		description.setText(item.getContent());

		return holder.getConvertView();
	}

	@Override
	public void onClick(View v) {
		// Starts from an empty item, used as is when the tag is missing or the stored position is
		// beyond getCount.
		Home.HomeItem item = new Home.HomeItem();
		if (v.getTag(R.id.main_position) != null) {
			// The tag is parsed back to an int with ParseUtil.stoi.
			int pos = ParseUtil.stoi(v.getTag(R.id.main_position).toString());
			if(getCount() > pos)
				item = getItem(pos);
		}
		
		// The clicked view's id picks which URI to try; every branch falls back to the same
		// doUriIndex call with the item id as a string.
		switch (v.getId()) {
		case R.id.main_index_item_img:
			if(!RXUriParse.parseUri(mContext, item.getImg_uri(), item.getTitle())){
				RXUriParse.doUriIndex(mContext, item.getId()+"");
			}
			break;
		case R.id.main_index_item_title:
			if(!RXUriParse.parseUri(mContext, item.getName_uri(), item.getTitle())){
				RXUriParse.doUriIndex(mContext, item.getId()+"");
			}
			break;
		case R.id.main_index_item_desc:
			if(!RXUriParse.parseUri(mContext, item.getDescription_uri(), item.getTitle())){
				RXUriParse.doUriIndex(mContext, item.getId()+"");
			}
			break;
		}
	}

}
