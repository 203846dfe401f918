/*
 * Shows one item's detail page in a web view. It works in one of two modes, picked by whether a
 * URL arrives in the intent. With a URL, the page loads straight away, with the user's id and
 * token added when someone is signed in. Without one, the detail is fetched by id, category and
 * movie id, and the URL and title from the reply are loaded; only this mode shows the share
 * button. Back presses first go back through web history. A second back within the same second
 * closes the page.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.listener.ImageDownloadStateListener;
import com.lanvenia.yixun.model.Detail;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.UserInfo;
import com.lanvenia.yixun.share.ShareDialog;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.DataHelper;
import com.lanvenia.yixun.widget.MyWebview;

public class DetailActivity extends BaseActivity implements View.OnClickListener {
	public static final String KEY_URL = "key_url";
	public static final String KEY_NAME = "key_name";
	public static final String DID = "did";
	public static final String CAT_ID = "cat_id";
	public static final String MOVIE_ID = "movie_id";
	private MyWebview webview;
	private String url;
	private String name;
	private String did;
	private String cat_id;
	private String movie_id;
	private TextView title;
	/**
	 * Time of the last back press, in whole seconds since the epoch; 0 until the first press.
	 */
	private long time;
	/**
	 * Non-null only after a successful fetch in the no-URL mode; back handling and sharing test it
	 * to tell the two modes apart.
	 */
	private Detail detail;
	private String shareUrl;
	private View share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_activity);

		fetchDataFromIntent();
		init();
	}

	private void fetchDataFromIntent() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			url = getIntent().getExtras().getString(KEY_URL);
			name = getIntent().getExtras().getString(KEY_NAME);
			did = getIntent().getExtras().getString(DID);
			cat_id = getIntent().getExtras().getString(CAT_ID);
			movie_id = getIntent().getExtras().getString(MOVIE_ID);
		}
	}

	private void init() {
		findViewById(R.id.nav_city).setVisibility(View.GONE);

		title = (TextView) findViewById(R.id.nav_title_middle);
		title.setVisibility(View.VISIBLE);

		findViewById(R.id.nav_search_img).setVisibility(View.GONE);

		findViewById(R.id.nav_left_frame).setOnClickListener(this);

		findViewById(R.id.nav_search).setOnClickListener(this);
		share = findViewById(R.id.nav_share);

		webview = (MyWebview) findViewById(R.id.detail_webview);

		// A non-empty URL from the intent means direct-load mode.
		if (!TextUtils.isEmpty(url)) {
			showLoadingDialog(true);
			webview.setTitle(name);

			UserInfo info = DataHelper.getUserInfo(this);
			if (info != null) {
				if (url.contains("?")) {
					url += "&";
				} else {
					url += "?";
				}
				url += "user_id=" + info.getUser_id();
				url += "&token=" + info.getToken();
			}

			webview.loadUrl(url);
			if (!TextUtils.isEmpty(name)) {
				title.setText(name);
			}
			// The share link is the final URL, with credentials added when a user was signed in.
			shareUrl = url;
			findViewById(R.id.nav_search).setVisibility(View.INVISIBLE);
		} else {
			share.setVisibility(View.VISIBLE);
			// 如果不能跳转，就请求数据
			getDetail();
		}
	}

	private void getDetail() {
		// Categories "3" and "5" also store the item id through DataHelper before the fetch; other
		// categories store nothing.
		if (TextUtils.equals(cat_id, "3")) {
			DataHelper.setCinemaIds(this, did);
		} else if (TextUtils.equals(cat_id, "5")) {
			DataHelper.setKtvIds(this, did);
		}

		showLoadingDialog(true);
		OperateController.getInstance(this).getDetail(did, cat_id, movie_id,
				new FetchEntryListener() {

					@Override
					public void setData(Entry entry, boolean fromHttp) {
						if (ConstData.isSuccess(entry)
								&& (entry instanceof Detail)) {

							detail = (Detail) entry;
							name = detail.getTitle();
							url = detail.getUrl();
							shareUrl = detail.getShareurl();

							UserInfo userInfo = DataHelper.getUserInfo(mContext);
							// "&uid=" is added without checking for "?", and the id is "0" when no
							// user is stored.
							String webUrl = url + "&uid=";
							webUrl += userInfo == null ? "0" : userInfo
									.getUser_id();

							title.setText(name);
							webview.setTitle(name);
							webview.loadUrl(webUrl);
						} else {
							// On success the loading dialog is not hidden here; on failure it is,
							// and the page stays blank.
							showLoadingDialog(false);
						}
					}
				});
	}

	/**
	 * Public and otherwise unused here, so it is a hook that something outside this class calls,
	 * with the item id and current title.
	 */
	public void gotoReviewListActivity() {
		Intent intent = new Intent(this, DetailReviewListActivity.class);
		intent.putExtra(DetailReviewListActivity.DID, did);
		intent.putExtra(DetailReviewListActivity.TITLE, name);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left_frame:
			checkBack();
			break;
		case R.id.nav_search:
			// Share only runs in the fetched-detail mode; in URL mode the search slot is
			// invisible.
			if (share.getVisibility() == View.VISIBLE) {
				downImg();
			}
			break;
		default:
			break;
		}
	}

	private void checkBack() {
		// Compared in whole seconds, so two presses count as a double press only when they fall in
		// the same second. For example, time=100 and a press at 100.9 s gives curr=100 and
		// finishes the page; presses at 100.9 s and 101.1 s do not.
		long curr = System.currentTimeMillis() / 1000;
		if (curr - time < 1) {
			finish();
		} else {
			time = curr;
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				// In URL mode, with no history left, the page just closes; in fetched mode the web
				// view's own back check runs instead.
				if (detail == null) {
					finish();
				} else {
					webview.checkBack();
				}
			}
		}
	}

	/**
	 * Without a fetched detail there is no image URL, so sharing goes ahead with no picture;
	 * otherwise the image loads first, and the share uses it or, if loading fails, none.
	 */
	private void downImg() {
		if (detail == null) {
			share(null);
		} else {
			showLoadingDialog(true);
			RXApplication.finalBitmap.display(detail.getImg(),
					new ImageDownloadStateListener() {

						@Override
						public void loading() {
						}

						@Override
						public void loadOk(Bitmap bitmap) {
							showLoadingDialog(false);
							share(bitmap);
						}

						@Override
						public void loadError() {
							showLoadingDialog(false);
							share(null);
						}
					});
		}
	}

	private void share(Bitmap bitmap) {
		// Nothing is shared unless both a title and a URL are known. Without a fetched detail, the
		// title is also used as the body text.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
			ShareDialog.ShareData data;
			if (detail == null) {
				data = new ShareDialog.ShareData(name, name, shareUrl, bitmap);
			} else {
				data = new ShareDialog.ShareData(name, detail.getContent(),
						shareUrl, bitmap);
			}
			new ShareDialog(this, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key is handled, so key repeat cannot trigger the
		// double-press close.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			checkBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getActivityName() {
		return DetailActivity.class.getName();
	}

	@Override
	public String[] getFragmentTags() {
		return null;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webview.clearCache(true);
	}
}
