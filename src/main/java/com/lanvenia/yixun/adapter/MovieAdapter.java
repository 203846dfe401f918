/*
 * Binds movie rows with poster, title, description, a number rendered as HTML, a score and a "want
 * to watch" count. The count is placed into the want_watch_num string resource through
 * ParseUtil.parseString.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.model.CatItem;
import com.lanvenia.yixun.unit.ParseUtil;

public class MovieAdapter extends BaseCatIndexAdapter {

	public MovieAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CatItem item = getItem(position);
		ViewHolder holder = ViewHolder
				.get(mContext, convertView, R.layout.movie_item);
		ImageView img = holder.getView(R.id.movie_item_img);
		TextView title = holder.getView(R.id.movie_item_title);
		TextView desc = holder.getView(R.id.movie_item_desc);
		TextView num = holder.getView(R.id.movie_item_num);
		TextView score = holder.getView(R.id.movie_item_score);
		TextView watchNum = holder.getView(R.id.movie_item_watch_num);
		setPlaceHolder(img);
		downloadImg(img, item.getImg());

		title.setText(item.getTitle());
		desc.setText(item.getContent());
		// The number text goes through replaceNum and is then parsed as HTML, so any markup that
		// replaceNum returns is rendered as styled text rather than shown literally.
		num.setText(Html.fromHtml(replaceNum(item.getNum())));
		score.setText(item.getScore());
		// getPeopleNum fills the placeholder of the want_watch_num string resource.
		watchNum.setText(ParseUtil.parseString(mContext, R.string.want_watch_num, item.getPeopleNum()));
		

		return holder.getConvertView();
	}

}
