/*
 * ArrayAdapter base that also acts as the list's scroll listener and as a shared click listener.
 * isScroll is true only while flinging, and reaching the idle state rebinds every row. Helpers set
 * a placeholder image, start a remote image load only when the loader exists, and tag views with
 * their row position before routing their clicks to onClick, which subclasses override.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.RXApplication;

public class BaseScrollAdapter<T> extends ArrayAdapter<T> implements
		AbsListView.OnScrollListener,View.OnClickListener {
	protected Context mContext;
	protected boolean isScroll = false;

	public BaseScrollAdapter(Context context) {
		// Resource id 0 means rows come only from an overridden getView.
		super(context, 0);
		mContext = context;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == SCROLL_STATE_IDLE) {
			isScroll = false;
			// Rebinding on idle refreshes the rows once scrolling stops.
			this.notifyDataSetChanged();
		} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			isScroll = false;
		} else if (scrollState == SCROLL_STATE_FLING) {
			isScroll = true;
		}

	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
	
	protected void setPlaceHolder(ImageView imageView){
		imageView.setImageResource(R.drawable.placeholder);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
	}
	
	
	protected void downloadImg(View view, String url) {
		if (RXApplication.finalBitmap != null) {
			RXApplication.finalBitmap.display(view, url);
		}
	}
	
	protected void registerOnClick(int position ,View...views){
		if(views!=null && views.length>0){
			for(View view:views){
				// The position is stored under the main_position tag so one shared onClick can
				// tell which row was tapped.
				view.setTag(R.id.main_position, position);
				view.setOnClickListener(this);
			}
		}
	}
	@Override
	public void onClick(View v) {
	}
	
}
