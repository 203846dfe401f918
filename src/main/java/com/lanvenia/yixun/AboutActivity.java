/*
 * Shows the about page in a web view. onCreate sets the layout, then init sets up the title bar
 * and bottom navigation and loads the address from UrlMaker.about(). onDestroy clears the web
 * view's cache.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.os.Bundle;

import com.lanvenia.yixun.api.UrlMaker;
import com.lanvenia.yixun.widget.MyWebview;

/*
 * 关于我们页面WebView
 */
public class AboutActivity extends BaseSecondPageActivity {
	private MyWebview webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);

		// init runs only after setContentView, because it looks up the web view in that layout.
		init();
	}

	private void init() {
		initTitleBar(R.string.about_title);
		initBottomNav();

		webview = (MyWebview) findViewById(R.id.about_webview);
		webview.loadUrl(UrlMaker.about());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webview.clearCache(true);
	}

	@Override
	public String[] getFragmentTags() {
		return null;
	}

	@Override
	public String getActivityName() {
		return AboutActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
