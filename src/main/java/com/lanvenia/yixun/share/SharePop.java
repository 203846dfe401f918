/*
 * Shows a bottom popup with two share buttons and sends a click to the single-chat or the timeline
 * share in ShareHelper. showShare must run before any click, because it stores the ShareData that
 * the click handler later passes on.
 */
package com.lanvenia.yixun.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.lanvenia.yixun.R;

/**
 * 描述   :  分享的弹出框,只有微信分享</br>
 */
@SuppressLint("InflateParams")
public class SharePop implements OnClickListener {

	private Context mContext;
	private PopupWindow window;
	private ShareDialog.ShareData shareData;
	
	public SharePop(Context context){
		this.mContext = context;
	}
	
	public void showShare(ShareDialog.ShareData shareData){
		this.shareData = shareData;
		View view = LayoutInflater.from(mContext).inflate(R.layout.share_popup, null);
		// Full width and content height. Focusable plus outside touchable lets a tap outside close
		// the popup, and on older Android releases that also needs the background drawable set
		// below.
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.fetch_image_popup_anim);
		window.update();
		window.setBackgroundDrawable(new BitmapDrawable());
		window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		view.findViewById(R.id.share_to_friend).setOnClickListener(this);
		view.findViewById(R.id.share_to_friends).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The popup is closed first for any clicked view, before the id decides which share runs.
		if(window != null){
			window.dismiss();
		}
		switch (v.getId()) {
		case R.id.share_to_friend:
			shareToFriend();
			break;
		case R.id.share_to_friends:
			shareToFriends();
			break;
		default:
			break;
		}
	}
	
	/** 描述：分享给单人*/
	private void shareToFriend() {
		ShareHelper.shareByFriend(mContext,shareData);
	}
	
	/** 描述：分享到朋友圈*/
	private void shareToFriends() {
		ShareHelper.shareByFriends(mContext,shareData);
	}
}
