/*
 * Shared base for CatItem list adapters. It appends items, returns null for out-of-range
 * positions, and gives subclasses two text helpers for Html.fromHtml: one formats a score with a
 * small decimal part, the other wraps every digit of a string in colored font tags.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenia.yixun.model.CatItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseCatIndexAdapter extends BaseScrollAdapter<CatItem> {

	public BaseCatIndexAdapter(Context context) {
		super(context);
	}

	/**
	 * Appends to whatever the adapter already holds and clears nothing, so calling it twice
	 * duplicates rows. The caller's list is locked while it is copied.
	 */
	public void setData(List<CatItem> list) {
		isScroll=false;
		synchronized(list){
			for(CatItem c : list) {
				this.add(c);
			}
		}
	}
	public CatItem getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		if (this.getCount() > position) {
			return super.getItem(position);
		}
		return null;
	}

	// 默认返回空布局
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new LinearLayout(mContext);
	}
	
	protected void setScore(CatItem item,TextView score){
		String iScore = item.getScore();
		if(!TextUtils.isEmpty(iScore)){
			// Whole scores get ".0" so the split yields two parts; for example "8" becomes
			// "8.<small>0分</small>". The text is set only when the score has exactly one dot.
			if(!iScore.contains(".")) iScore+=".0";
			String[] arr = iScore.split("\\.");
			if(arr.length==2){
				score.setText(Html.fromHtml("<font>"+arr[0]+"."+"<small>"+arr[1]+"分</small></font>"));
			}	
		}
	}
	protected String replaceNum(String num){
		String str = "";
		if(TextUtils.isEmpty(num)){
			
		}else{
			// Keeps only the digits so each distinct digit can be wrapped once.
			Pattern p = Pattern.compile("[^0-9]");
			Matcher m = p.matcher(num);
			str=m.replaceAll("");
			
			if(!TextUtils.isEmpty(str)){
				List<String> list=new ArrayList<String>();
				for(int i=0;i<str.length();i++){
					String item = str.charAt(i)+"";
					if(!list.contains(item))
				        {
				            list.add(item);//若已存在，将不会重复添加
				            // The color is written as a bare "#" while wrapping, so later digit
				            // replacements cannot touch digits inside the color value. For "Hall
				            // 121", '1' then '2' are wrapped, the second '1' is skipped as a
				            // duplicate, and only then is "#" replaced.
				            num=num.replace(item, "<font color='#'>"+item+"</font>");
				        }
		        }
				str=num.replaceAll("#", "#f15252");
			}else{
				// With no digits the input comes back unchanged; empty or null input yields "".
				str = num;
			}
		}	
		return str ;
	}
	
}
