/*
 * Keeps one WeChat API object registered with APP_ID and uses it to send a web page share to a
 * chat or to the timeline. The share carries a title, a description and an 80 by 80 PNG thumbnail.
 * getInstance creates the object on the first call and keeps that call's Context; contexts passed
 * in later calls are ignored. Before building the request, the share method checks that the client
 * is installed and, for the timeline only, the client's support level.
 */
package com.lanvenia.yixun.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvenia.yixun.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * 描述   :  微信分享的单例模式</br>
 */
public class WeixinShare {

	private static WeixinShare instance;
	
	/**
	 * Read only in the constructor, so it must hold the right value before the first getInstance
	 * call; changing it afterwards does not affect the registered api.
	 */
	public static String APP_ID = "YOUR_WEIXIN_APP_ID";
	//缩略图的大小为80*80
	private static final int THUMB_SIZE = 80;
	
	private IWXAPI api;
	private Context mContext;
	
	public IWXAPI getApi() {
		return api;
	}
	
	private WeixinShare(Context context){
		this.mContext = context;
		api = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
		// A failed registration only shows a toast; the instance is still created and kept.
		if(!api.registerApp(APP_ID)){
			Toast.makeText(context, "微信注册失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	public static WeixinShare getInstance(Context context){
		if(instance == null){
			instance = new WeixinShare(context);
		}
		return instance;
	}
	
	/**
	 * 分享文字背景 
	 * @param isSharedToFriends 是否分享到朋友
	 */
	public void shareImageAndTextToWeixin(String title,String content,String url,Bitmap bmp,boolean isSharedToFriends){
		if(!api.isWXAppInstalled()){
			Toast.makeText(mContext, "您未安装微信客户端!", Toast.LENGTH_SHORT).show();
			return;
		}
		//安装有微信客户端，判断微信客户端版本
		if(isSharedToFriends && api.getWXAppSupportAPI() < 0X21020001){
			Toast.makeText(mContext, "您的微信客户端版本太低!", Toast.LENGTH_SHORT).show();
			return;
		}
		//分享具体的数据
		WXWebpageObject webpObj = new WXWebpageObject();
		if(!TextUtils.isEmpty(url)){
			webpObj.webpageUrl = url;
		}
		//设置微信的分享数据
		WXMediaMessage msg = new WXMediaMessage(webpObj);
		if(!TextUtils.isEmpty(title)){
			msg.title = title;
		}else{
			msg.title = mContext.getString(R.string.app_name);
		}
		if(!TextUtils.isEmpty(content)){
			msg.description = content;
		}
		
		//设置缩略图
		if(bmp == null){
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
		}
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		msg.thumbData = bmpToByteArray(thumb);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if(isSharedToFriends)
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		//调用api接口分享数据到微信
		api.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
		// For "webpage" this gives "webpage" followed by the current time in milliseconds, so
		// requests built in different milliseconds get different tags.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * 获得压缩的数据
	 */
	private static byte[] bmpToByteArray(final Bitmap bmp){
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
