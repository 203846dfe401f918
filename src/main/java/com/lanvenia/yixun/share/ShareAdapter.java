/*
 * Array adapter that lists share targets; each row is built from the share_item layout and shows
 * the item's name and icon resource.
 */
package com.lanvenia.yixun.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.adapter.ViewHolder;

import java.util.List;

/**
 * 描述   :  分享的Adapter</br>
 */
public class ShareAdapter extends ArrayAdapter<ShareDialog.ShareDialogItem> {

	private Context mContext;
	
	public ShareAdapter(Context context) {
		super(context, 0);
		this.mContext = context;
	}

	public void setData(List<ShareDialog.ShareDialogItem> list){
		// Locks the caller's list while reading it, so other code that synchronizes on the same
		// list cannot change it during the loop. Items are appended to whatever the adapter
		// already holds.
		synchronized (list) {
			for(ShareDialog.ShareDialogItem item:list){
				this.add(item);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareDialog.ShareDialogItem item = getItem(position);
		// ViewHolder.get is given convertView and the share_item layout, and the row returned is
		// the holder's convert view.
		ViewHolder holder = ViewHolder.get(mContext, convertView, R.layout.share_item);
		ImageView icon = holder.getView(R.id.app_icon);
		TextView name = holder.getView(R.id.app_name);
		name.setText(item.getName());
		icon.setImageResource(item.getIcon());
		return holder.getConvertView();
	}
	
}
