/*
 * A WebView that loads pages with JavaScript on and holds back network images until a page
 * finishes without errors. Its WebViewClient tracks errors per page in the loadOk flag and hides
 * the loading indicator when a page finishes. It also routes link navigations through RXUriParse
 * instead of loading them in place. Two JavaScript bridges receive string results from the page
 * and forward them as messages to a Handler. That Handler closes the hosting Activity when the
 * big-image check answers false.
 */
package com.lanvenia.yixun.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvenia.yixun.unit.RXHelper;
import com.lanvenia.yixun.unit.RXUriParse;

public class MyWebview extends WebView {

	private Context mContext;
	private String title;
	/**
	 * Cleared by either error callback and reset when a page starts; it decides whether images get
	 * unblocked in onPageFinished.
	 */
	private boolean loadOk = true;
	public static final int CHECK_BIG_IMG = 1;
	public static final int CHECK_ORDER = 2;
	
	public MyWebview(Context context) {
		this(context, null);
	}

	public MyWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings settings = getSettings();
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);// 关键点
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Images stay blocked at first and are released in onPageFinished only if no error
		// occurred.
		settings.setBlockNetworkImage(true);
		settings.setAllowFileAccess(true); // 允许访问文件
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存模式

		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setPluginState(WebSettings.PluginState.ON);

		settings.setDefaultTextEncodingName("UTF-8");
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

		addJavascriptInterface(new CheckBigImg(), "checkback");
		addJavascriptInterface(new CheckOrder(), "checkorderback");

		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// each page starts without errors; only its own ones keep its images blocked
				loadOk = true;
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				RXHelper.showLoading(mContext, false);
				if (loadOk) {
					getSettings().setBlockNetworkImage(false);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				RXUriParse
						.parseUri(
								mContext,
								url,title);
				// Returning true stops the WebView from navigating by itself; RXUriParse handles
				// the url together with the stored title.
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				loadOk = false;
				handler.cancel();
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				loadOk = false;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	public void checkBack() {
		// Asks the page script for its big-image state; the answer arrives as a string through the
		// checkback bridge.
		loadUrl("javascript:window.checkback.checkback(colseBigImg())");
	}

	private void checkOrderBack() {
		loadUrl("javascript:window.checkorderback.checkorderback(colseOrder())");
	}

	final class CheckBigImg {

		@JavascriptInterface
		public void checkback(final String result) {
			// Bridge methods run off the UI thread, so the result is posted to the handler before
			// it is sent as a message.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = CHECK_BIG_IMG;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			});
		}
	}

	final class CheckOrder {

		@JavascriptInterface
		public void checkorderback(final String result) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = CHECK_ORDER;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			});
		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.obj instanceof String) {

				String result = msg.obj.toString();

				switch (msg.what) {

				case CHECK_BIG_IMG:
					// Only the exact string false closes the screen, and the cast requires this
					// view to have been created with an Activity context.
					if (TextUtils.equals(result, "false")) {
						((Activity) mContext).finish();
					}
					break;
				}
			}
		}
	};
}
