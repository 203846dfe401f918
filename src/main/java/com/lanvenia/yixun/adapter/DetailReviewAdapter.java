/*
 * Review list adapter. Each row shows a circular avatar, the nickname, the date and the review
 * text; text longer than two lines is collapsed with an arrow and expands on tap. The line count
 * is measured once after layout and cached in the ReviewItem, and the expanded flag also lives in
 * the item, so both survive row recycling.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.listener.ImageDownloadStateListener;
import com.lanvenia.yixun.model.Review;
import com.lanvenia.yixun.unit.RXHelper;

import java.util.List;

public class DetailReviewAdapter extends BaseScrollAdapter<Review.ReviewItem> {


	public DetailReviewAdapter(Context context) {
		super(context);
	}

	/**
	 * Appends to the current rows, like the base adapter's setData.
	 */
	public void setData(List<Review.ReviewItem> list) {
		isScroll=false;
		synchronized(list){
			for(Review.ReviewItem c : list) {
				this.add(c);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Review.ReviewItem item = getItem(position);
		ViewHolder holder = ViewHolder.get(mContext,convertView,R.layout.detail_review_item);
		final ImageView avatar   = holder.getView(R.id.detail_review_item_avatar);
		TextView name            = holder.getView(R.id.detail_review_item_name);
		final TextView desc      = holder.getView(R.id.detail_review_item_content);
		TextView date            = holder.getView(R.id.detail_review_item_date);
		final TextView longDesc       = holder.getView(R.id.detail_review_item_content_long);
		final ImageView arrow       = holder.getView(R.id.detail_review_item_row);
		final String url = item.getAvatar();

		// The circular placeholder is drawn first so a recycled row does not show the previous
		// avatar while loading, and the row keeps the url it waits for so a late load of the
		// previous item's avatar is dropped.
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.avatar_placeholder);
		RXHelper.transformCircleBitmap(bmp,avatar);
		avatar.setTag(url);
		RXApplication.finalBitmap.display(url, new ImageDownloadStateListener() {
			@Override
			public void loading() {

			}

			@Override
			public void loadOk(Bitmap bitmap) {
				// Compares with the tag because the recycled row may already show a different
				// review.
				if (url.equals(avatar.getTag())) {
					RXHelper.transformCircleBitmap(bitmap,avatar);
				}
			}

			@Override
			public void loadError() {

			}
		});

		name.setText(item.getNickname());
		desc.setText(item.getContent());
		date.setText(item.getCreate_at());
         // The arrow appears only above two lines. A negative line count means the text is not
         // measured yet, so the arrow stays hidden until the posted measurement below runs.
         arrow.setVisibility(item.getLine()>2?View.VISIBLE:View.GONE);
		if(item.isShowLong()){
			longDesc.setVisibility(View.VISIBLE);
			desc.setVisibility(View.GONE);
			arrow.setImageResource(R.drawable.up_row);
		}else{
			// INVISIBLE rather than GONE keeps longDesc laid out under desc, so the posted line
			// count below can be read from it.
			longDesc.setVisibility(View.INVISIBLE);
			desc.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.down_row);
		}

		// For example, 5 lines when expanded gives max 5; a collapsed review, or one of two lines
		// or fewer, gives 2.
		longDesc.setMaxLines(item.getLine()>2 && item.isShowLong()?item.getLine():2);
		longDesc.setText(item.getContent());

		if(item.getLine()<0) {
			// The posted task runs after layout, when getLineCount is valid. It stores the result
			// so later binds skip the measurement.
			longDesc.post(new Runnable() {
				@Override
				public void run() {
					item.setLine(longDesc.getLineCount());
					arrow.setVisibility(longDesc.getLineCount()>2?View.VISIBLE:View.GONE);
				}
			});
		}


		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reviews of two lines or fewer ignore taps. Otherwise the flag flips in the item
				// and every row rebinds to swap the text views and the arrow.
				if(item.getLine()>2){
					item.setShowLong(!item.isShowLong());
					notifyDataSetChanged();
				}
			}
		});

		return holder.getConvertView();
	}
}
