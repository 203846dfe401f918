/*
 * Shows the service agreement page inside a web view under a standard second-level title bar and
 * bottom tabs. The web view's cache is cleared when the activity is destroyed.
 */
package com.lanvenia.yixun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.lanvenia.yixun.api.UrlMaker;
import com.lanvenia.yixun.widget.MyWebview;

/*
 * 用户协议页面
 */
public class AgreementActivity extends BaseSecondPageActivity {
	private MyWebview webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_activity);

		init();
	}

	private void init() {
		initTitleBar("示例服务协议");
		initBottomNav();

		loadWeb();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWeb() {
		webview = (MyWebview) findViewById(R.id.agreement_webview);
		// The address comes from UrlMaker.service(), so the page content is decided on the server
		// side.
		webview.loadUrl(UrlMaker.service());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing true also clears cached files on disk, not just in memory, so the next visit
		// fetches the page again.
		webview.clearCache(true);
	}

	@Override
	public String[] getFragmentTags() {
		return null;
	}

	@Override
	public String getActivityName() {
		return AgreementActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
