/*
 * Both methods pass a ShareData's name, content, web URL and bitmap to the WeChat sharing
 * singleton and differ only in the final flag: false for a single chat, true for the timeline. A
 * null shareData makes either call do nothing.
 */
package com.lanvenia.yixun.share;

import android.content.Context;

/**
 * 描述   :  分享操作类</br>
 */
public class ShareHelper {

	/**
	 * 分享给单个人
	 */
	public static void shareByFriend(Context context,ShareDialog.ShareData shareData){
		if(shareData != null){
			WeixinShare.getInstance(context).shareImageAndTextToWeixin(
					shareData.getName(), shareData.getContent(),shareData.getWeburl(),shareData.getBitmap(), false);
		}
	}
	
	/**
	 * 分享给朋友圈
	 */
	public static void shareByFriends(Context context,ShareDialog.ShareData shareData){
		if(shareData != null){
			WeixinShare.getInstance(context).shareImageAndTextToWeixin(
					shareData.getName(), shareData.getContent(),shareData.getWeburl(),shareData.getBitmap(), true);
		}
	}
}
