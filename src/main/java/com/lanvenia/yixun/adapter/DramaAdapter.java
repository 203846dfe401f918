/*
 * Binds drama listings into list rows, each with a poster, title, venue, description, a block of
 * play times and a block of prices. Both blocks are rebuilt on every bind by addLl, which lays the
 * strings out three per row inside a LinearLayout. The row's button first offers the item's URI to
 * RXUriParse.parseUri; only when that returns false does it open the detail screen by item id and
 * cid.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.model.CatItem;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.RXUriParse;

import java.util.List;

public class DramaAdapter extends BaseCatIndexAdapter {

	public DramaAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CatItem item = getItem(position);
		ViewHolder holder = ViewHolder
				.get(mContext, convertView, R.layout.drama_item);
		TextView title = holder.getView(R.id.drama_item_title);
		ImageView img = holder.getView(R.id.drama_item_img);
		TextView venues = holder.getView(R.id.drama_item_venues);
		TextView desc = holder.getView(R.id.drama_item_desc);
		View btn = holder.getView(R.id.drama_item_btn);
		// These two containers are filled by addLl, which clears them first, so a recycled row
		// never keeps the previous item's entries.
		LinearLayout playTimeLl = holder.getView(R.id.drama_item_playtime_ll);
		LinearLayout priceLl = holder.getView(R.id.drama_item_price_ll);
		setPlaceHolder(img);
		downloadImg(img, item.getImg());

		title.setText(item.getTitle());
		desc.setText(item.getContent());
		venues.setText(item.getStadium());
		addLl(playTimeLl, item.getPlayTimeList());
		addLl(priceLl, item.getPriceList());
		
		// A new listener is set on each bind, so the click always acts on the item now shown in
		// this recycled row.
		btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The id and cid are passed as strings to doUriDetail, with an empty last
				// argument.
				if(!RXUriParse.parseUri(mContext, item.getUri(), item.getTitle())){
					RXUriParse.doUriDetail(mContext, item.getId()+"", item.getCid()+"", "");
				}
			}
			
		});

		return holder.getConvertView();
	}
	
	// Lays the entries out three per row
	private void addLl(LinearLayout ll, List<String> list){
		// Clearing first is required because the container may come from a recycled row that still
		// holds another item's rows; a null or empty list leaves it empty.
		ll.removeAllViews();
		
		if(ParseUtil.listNotNull(list)){
			// Integer ceiling of size / 3: for example 7 entries give (7 + 2) / 3 = 3 rows, and 6
			// give 8 / 3 = 2.
			int rows = (list.size() + 2) / 3;
			
			for(int i = 0; i < rows; i++){
				View rowView = LayoutInflater.from(mContext).inflate(R.layout.drama_item_price, null);
				TextView price_1 = rowView.findViewById(R.id.drama_item_price_1);
				TextView price_2 = rowView.findViewById(R.id.drama_item_price_2);
				TextView price_3 = rowView.findViewById(R.id.drama_item_price_3);
				// The first slot of a row always exists, because i * 3 is below the list size for
				// every row counted above.
				price_1.setText(list.get(i*3));
				if(list.size() > i*3 + 1){
					price_2.setVisibility(View.VISIBLE);
					price_2.setText(list.get(i*3 + 1));
				}else{
					// INVISIBLE rather than GONE keeps the empty slot's space. In the example of 7
					// entries, the third row shows only index 6, and its other two slots stay
					// blank without shifting it.
					price_2.setVisibility(View.INVISIBLE);
				}
				
				if(list.size() > i*3 + 2){
					price_3.setVisibility(View.VISIBLE);
					price_3.setText(list.get(i*3 + 2));
				}else{
					price_3.setVisibility(View.INVISIBLE);
				}
				ll.addView(rowView);

			}
		}
	}

}
