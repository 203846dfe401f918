package com.lanvenia.yixun.unit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvenia.yixun.AgreementActivity;
import com.lanvenia.yixun.DetailActivity;
import com.lanvenia.yixun.MainActivity;
import com.lanvenia.yixun.R;
import com.lanvenia.yixun.VideoPlayerActivity;
import com.lanvenia.yixun.map.gaode.GaoDeMapActivity;
import com.lanvenia.yixun.model.Find;

public class RXUriParse
{
	public static final String HTTP  = "http";
	public static final String BROWSER = "uri://browser/";
	public static final String MAP = "uri://map/";
	public static final String WEB = "uri://web/";
	public static final String GET_INDEX = "getindex/";
	public static final String GET_DETAIL = "getdetail/";
	public static final String REVIEW = "review/";
	public static final String TEL = "tel://";
	public static final String VIDEO = "uri://videos/";
	public static final String AGREEMENT = "uri://agreement/";
	/**
	 * Markers are found with contains, so text before a marker is ignored; the payload is what
	 * follows it, and split must yield exactly two parts, so a marker with nothing after it or
	 * appearing twice is rejected.
	 */
	public static boolean parseUri(Context context ,String uri,String title)
	{
		boolean handled =false ;
		if(!TextUtils.isEmpty(uri))
		{
			// Any string starting with http, https included, opens inside DetailActivity rather
			// than the browser.
			if(uri.startsWith(HTTP))
			{
				doUriWeb(context,uri,title);
				handled =true;
			}else if(uri.contains(BROWSER))
			{
				String[] arr = uri.split(BROWSER);
				if(arr.length==2)
				{
					doUriHttp(context,arr[1]);
					handled =true;
				}
			}else if(uri.contains(WEB))
			{
				String[] arr = uri.split(WEB);
				if(arr.length==2)
				{
					doUriWeb(context,arr[1],title);
					handled =true;
				}
			}else if(uri.contains(MAP))
			{
				String[] arr = uri.split(MAP);
				if(arr.length==2)
				{
					String[] geo = arr[1].split(",");
					if(geo.length==2)
					{
						Find.FindItem item = new Find.FindItem();
						item.setLon(ParseUtil.stod(geo[0]));
						item.setLat(ParseUtil.stod(geo[1]));
						item.setTitle(title);
						doMap(context,item );
						handled =true;
					}
				}
			}else if(uri.contains(GET_INDEX))
			{
				String[] arr = uri.split(GET_INDEX);
				if(arr.length==2)
				{
					doUriIndex(context,arr[1]);
					handled =true;
				}
			}else if(uri.contains(GET_DETAIL))
			{
				String[] arr = uri.split(GET_DETAIL);
				if(arr.length==2)
				{
					// Accepts did-cat_id or did-cat_id-movie_id; getdetail/5-2 opens did 5 and
					// cat_id 2 with an empty movie_id.
					String[] detail = arr[1].split("-");
					if(detail.length==2)
					{
						doUriDetail(context,detail[0],detail[1],"");
					}else if(detail.length==3){
						doUriDetail(context,detail[0],detail[1],detail[2]);
					}
					handled =true;
				}
			}else if(uri.contains(REVIEW))
			{
				doReview(context);
				handled =true;
			}else if(uri.startsWith(TEL))
			{
				doTel(context,uri.replaceAll(TEL, ""));
				handled = true;
			}else if(uri.contains(VIDEO))
			{
				String[] arr = uri.split(VIDEO);
				if(arr.length==2)
				{
					doLinkVideo(context,arr[1]);
					handled =true;
				}
			}else if(uri.contains(AGREEMENT))
			{
				doAgreement(context);
			}
		}
		return handled;
	}
	
	/**
	 * Opens only http and https links with ACTION_VIEW; context must be an Activity or the cast
	 * throws.
	 */
	private static void doUriHttp(Context context,String url)
	{
		if(url.startsWith("http://")||url.startsWith("https://"))
		{
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			((Activity)context).startActivity(intent);
		}
	}
	
	private static void doUriWeb(Context context,String url,String title)
	{
		Intent intent = new Intent(context,DetailActivity.class);
		intent.putExtra("key_url", url);
		intent.putExtra("key_name", title);
		context.startActivity(intent);
	}
	
	/**
	 * Switches MainActivity to the tab given by idx; from any other screen it does nothing.
	 */
	public static void doUriIndex(Context context,String idx)
	{
		if(context instanceof MainActivity)
		{
			((MainActivity)context).gotoIndexActivity(ParseUtil.stoi(idx));
		}
	}
	
	/**
	 * All three ids travel as strings; movie_id is empty when the link had only two parts.
	 */
	public static void doUriDetail(Context context,String did,String cat_id,String movie_id)
	{
		Intent intent = new Intent(context,DetailActivity.class);
		intent.putExtra("did", did);
		intent.putExtra("cat_id", cat_id);
		intent.putExtra("movie_id", movie_id);
		context.startActivity(intent);
	}
	
	/**
	 * Review lists open only from DetailActivity; from any other context the call does nothing.
	 */
	private static void doReview(Context context)
	{
		if(context instanceof DetailActivity)
		{
			((DetailActivity)context).gotoReviewListActivity();
		}
	}
	public static void doMap(Context context,Find.FindItem item)
	{
		Intent intent = new Intent(context,GaoDeMapActivity.class);
		intent.putExtra("key_find_item", item);
		context.startActivity(intent);
	}
	
	private static void doTel(Context context,String telNumber)
	{
		if(!TextUtils.isEmpty(telNumber))
		{
			try
			{
				// ACTION_DIAL fills in the dialer without placing the call; if no app can take it,
				// startActivity throws and a toast reports the failure.
				Uri uri = Uri.parse("tel:"+telNumber);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(uri);
				context.startActivity(intent);
			}catch (Exception e) 
			{
				RXHelper.showToast(context, R.string.dial_error);
				e.printStackTrace();
			}
		}
	}
	
	private static void doLinkVideo(Context context,String vpath)
	{
		// vpath is passed to the player exactly as it followed the marker.
		Intent intent = new Intent(context,VideoPlayerActivity.class);
		intent.putExtra("vpath", vpath);
		context.startActivity(intent);
	}
	
	private static void doAgreement(Context context)
	{
		Intent intent = new Intent(context,AgreementActivity.class);
		context.startActivity(intent);
	}
}
