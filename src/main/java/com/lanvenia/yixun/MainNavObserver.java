/*
 * Ties one bottom tab to MainActivity. A click on the tab's frame calls showView with the tab's
 * tag. Each tag broadcast highlights the tab when the tag matches its own and dims it otherwise.
 */
package com.lanvenia.yixun;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

public class MainNavObserver implements Observer {
	private View frame;
	private ImageView icon;
	private TextView name;
	private String mTag;
	private int resId;
	private int selectResId;
	private Context mContext;
	
	public MainNavObserver (Context context, View frame, ImageView icon, TextView name, int resId, int selectResId, String tag) {
		mContext  = context;
		this.frame = frame;
		this.icon = icon;
		this.name = name;
		this.resId = resId;
		this.selectResId = selectResId;
		this.mTag = tag;
		init();
	}
	
	private void init(){
		// Clicks need the context to be a MainActivity, since the handler casts it to call
		// showView.
		frame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity)mContext).showView(mTag);
			}
		});
	}

	@Override
	public void update(Observable observable, Object data) {
		// Data that is not a String is ignored, leaving the tab as it was.
		if (data instanceof String) {
			String curTag = (String)data;
			if (curTag.equals(mTag)) {
				icon.setImageResource(selectResId);
				name.setTextColor(mContext.getResources().getColor(R.color.green));
			} else {
				icon.setImageResource(resId);
				name.setTextColor(mContext.getResources().getColor(R.color.color_aaa));
			}
		}
	}

}
