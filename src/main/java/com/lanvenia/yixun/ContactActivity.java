/*
 * Web page holding either the contact page or the scan page, chosen by an int extra under TYPE.
 * The same value picks both the title and the URL, and the web view cache is cleared on destroy.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.os.Bundle;

import com.lanvenia.yixun.api.UrlMaker;
import com.lanvenia.yixun.widget.MyWebview;

/*
 * 联系我们和扫一扫页面WebView
 */
public class ContactActivity extends BaseSecondPageActivity {
	public static final String TYPE = "type";
	private MyWebview webview;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_activity);

		if (getIntent() != null && getIntent().getExtras() != null) {
			// With no extras, type keeps its default of 0.
			type = getIntent().getExtras().getInt(TYPE);
		}
		init();
	}

	private void init() {
		// Only type 1 gives the contact title and only type 2 gives the scan URL. Type 0 therefore
		// shows the scan title over the contact page.
		initTitleBar(type == 1 ? R.string.contact : R.string.sao);
		initBottomNav();

		webview = (MyWebview) findViewById(R.id.contact_webview);
		webview.loadUrl(type == 2 ? UrlMaker.scan() : UrlMaker.contact());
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
		return ContactActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
