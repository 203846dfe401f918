package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.listener.ImageDownloadStateListener;
import com.lanvenia.yixun.model.CatItem;
import com.lanvenia.yixun.unit.RXHelper;

/**
 * Ticket item list row: circular avatar, type and title, first show info and ticket count.
 */
public class SecondHandAdapter extends BaseCatIndexAdapter {

	/**
	 * @Description 构造函数
	 * @param context
	 */
	public SecondHandAdapter(Context context) {
		super(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final CatItem item = getItem(position);

		ViewHolder holder = ViewHolder.get(mContext, convertView, R.layout.second_hand_item);

		final ImageView avatar = holder.getView(R.id.second_hand_item_avatar);

		TextView typeTitle = holder.getView(R.id.second_hand_item_type_title);

		TextView date = holder.getView(R.id.second_hand_item_date);

		TextView num = holder.getView(R.id.second_hand_item_num);

		ImageView dateImg = holder.getView(R.id.second_hand_item_date_img);

		// Reset to the default first so a recycled row does not show the previous item's avatar
		// while the new one loads or if it fails; the row keeps the url it waits for so a late
		// load of the previous item's avatar is dropped. Its show info is cleared the same way.
		avatar.setImageResource(R.drawable.ticket_default_avatar);
		avatar.setTag(item.getAvatar());
		date.setText("");
		dateImg.setImageDrawable(null);

		if (!TextUtils.isEmpty(item.getAvatar())) {

			RXApplication.finalBitmap.display(item.getAvatar(), new ImageDownloadStateListener() {

				@Override
				public void loadOk(Bitmap bitmap) {
					// The loaded bitmap is cropped to a circle and set on the captured avatar
					// view, if the row still shows this item.
					if (item.getAvatar().equals(avatar.getTag())) {
						RXHelper.transformCircleBitmap(bitmap, avatar);
					}
				}

				@Override
				public void loading() {

				}

				@Override
				public void loadError() {

				}
			});

		}

		// Only the first show info entry is shown. Without an image it renders as "title：text";
		// with an image only the text plus the image.
		if (item.getShowInfoList().size() > 0) {

			CatItem.ShowInfo si = item.getShowInfoList().get(0);

			if (TextUtils.isEmpty(si.getImg())) {
				date.setText(si.getTitle() + "：" + si.getText());
			} else {
				date.setText(si.getText());
				RXApplication.finalBitmap.display(dateImg, si.getImg());
			}

		}

		// The type is tinted via HTML font tags; type and title are inserted unescaped, so markup
		// in them is interpreted.
		typeTitle.setText(Html.fromHtml("<font color='#40b2b2'>" + item.getType()
				+ "</font>     " + item.getTitle()));

		num.setText(Html.fromHtml("共<font color='#ff7f00'>" + item.getTicket_num() + "</font>张"));

		return holder.getConvertView();
	}
}
