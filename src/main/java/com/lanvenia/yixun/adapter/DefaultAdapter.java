/*
 * Binds generic CatItem rows: image, title, content text, and a LinearLayout filled with one
 * inflated line per ShowInfo entry. An entry with no image shows its text with its title as a
 * prefix; an entry with an image shows its text beside a small remote image.
 */
package com.lanvenia.yixun.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.model.CatItem;
import com.lanvenia.yixun.unit.ParseUtil;

import java.util.List;

public class DefaultAdapter extends BaseCatIndexAdapter {


    public DefaultAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CatItem item = getItem(position);
        ViewHolder holder = ViewHolder.get(mContext, convertView, R.layout.default_item);
        ImageView imageView = holder.getView(R.id.default_item_img);
        TextView title = holder.getView(R.id.default_item_title);
        LinearLayout infoLl = holder.getView(R.id.default_item_info_ll);
        TextView desc = holder.getView(R.id.default_item_desc);
        desc.setText(item.getContent());
        setPlaceHolder(imageView);
        downloadImg(imageView, item.getImg());
        title.setText(item.getTitle());
        setInfoList(infoLl, item.getShowInfoList());
        return holder.getConvertView();
    }

    @SuppressLint("InflateParams")
    private void setInfoList(LinearLayout ll, List<CatItem.ShowInfo> list) {
        // Children are cleared first because a recycled row still holds the previous item's lines,
        // which would otherwise pile up.
        ll.removeAllViews();
        if (ParseUtil.listNotNull(list)) {
            for (CatItem.ShowInfo item : list) {
                // Inflated with a null parent, hence the lint suppression; addView then supplies
                // default layout params.
                View view = LayoutInflater.from(mContext).inflate(R.layout.show_info_item, null);
                TextView label = view.findViewById(R.id.show_info_text);
                ImageView img = view.findViewById(R.id.show_info_img);
                View padd = view.findViewById(R.id.show_info_padding);
                if (TextUtils.isEmpty(item.getImg())) {
                    img.setVisibility(View.GONE);
                    padd.setVisibility(View.GONE);
                    // Text-only entry: title "Price" with text "20" shows "Price：20", and an empty
                    // title shows just "20".
                    String title = item.getTitle();
                    if (TextUtils.isEmpty(title)) {
                        title = "";
                    } else {
                        title += "：";
                    }
                    label.setText(title + item.getText());
                } else {
                    label.setText(item.getText());
                    // The padding view always follows the image's visibility.
                    img.setVisibility(View.VISIBLE);
                    padd.setVisibility(View.VISIBLE);
                    // Unlike downloadImg, this does not check whether finalBitmap is null.
                    RXApplication.finalBitmap.display(img, item.getImg());
                }
                ll.addView(view);
            }
        }
    }
}
