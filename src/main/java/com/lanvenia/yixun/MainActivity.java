/*
 * Hosts the main tab screen. init installs an app-wide tab-change listener and creates the
 * fragments and the all-categories view; initObservable then builds the tab bar observers and
 * shows the main tab. showView is the single switch point: it swaps the fragment, toggles
 * allCatView, records mTag and notifies both the bottom and top nav observables. Child activity
 * results clear mTag so that showView redraws the target tab. A push payload in an incoming intent
 * is opened as a uri.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenia.yixun.listener.NotifyTabChangeListener;
import com.lanvenia.yixun.main.fragment.FragmentCatIndex;
import com.lanvenia.yixun.main.fragment.FragmentFind;
import com.lanvenia.yixun.main.fragment.FragmentMain;
import com.lanvenia.yixun.main.fragment.FragmentMe;
import com.lanvenia.yixun.main.fragment.FragmentMore;
import com.lanvenia.yixun.unit.FetchPhotoManager;
import com.lanvenia.yixun.unit.RXUriParse;
import com.lanvenia.yixun.widget.AllCatView;
import com.parse.ParseAnalytics;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG_MAIN = "tag_main";
	public static final String TAG_FIND = "tag_find";
	public static final String TAG_ME = "tag_me";
	public static final String TAG_MORE = "tag_more";
	public static final String TAG_ALL = "tag_all";
	public static final int LOGIN_REQUEST  = 100;
	public static final int MODIFY_REQUEST = 101;
	public static final int REVIEW_REQUEST = 102;
	public static final int SCORE_REQUEST  = 103;
	public static final int CITY_REQUEST   = 104;
	public static final int GIFT_REQUEST  = 105;
	public static final int MOVIE_COMMENT_REQUEST  = 106;
	public static final String[] TAGS = {TAG_MAIN, TAG_FIND, TAG_ME, TAG_MORE};
	/**
	 * Tag of the tab now shown. It is empty until the first showView, and it is reset to empty to
	 * force showView to redraw a tab it already shows.
	 */
	private String mTag = "";
	private FragmentMain fragmentMain;
	private FragmentFind fragmentFind;
	private FragmentMe fragmentMe; 
	private FragmentMore fragmentMore;
	private FragmentCatIndex fragmentIndex;
	private AllCatView allCatView;
	private MainNavObservable observable;
	private MainTopNavObservable topObservable;
	private MainTopNavObserver topObserver;
	private long lastClickTime = 0;
	/**
	 * Set when the tab listener has just fetched user stats, so the next onResume skips a second
	 * fetch; onResume always clears it.
	 */
	private boolean hasFetchStatic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		ParseAnalytics.trackAppOpened(getIntent()); 
		init();
		checkIntent(getIntent());
	}
	
	protected void init() {
		// Choosing the tab already shown does nothing, except for the me tab, where it fetches
		// user stats again.
		RXApplication.tabChangeListener = new NotifyTabChangeListener() {
			
			@Override
			public void changeTab(String tagName) {
				if(!TextUtils.equals(tagName, mTag))
					showView(tagName);
				else if(TextUtils.equals(tagName, TAG_ME)) {
					if(fragmentMe != null) {
						hasFetchStatic = true;
						fragmentMe.getUserStatic();
					}
				}
			}
		};
		initFragment();
		initObservable();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkIntent(intent);
	}
	
	private void checkIntent(Intent intent){
		if (intent != null && intent.getExtras() != null) {
			String from = intent.getExtras().getString("FROM");
			// Intents marked as coming from the splash screen are not parsed as pushes; any other
			// intent with extras is, including one with no FROM value.
			if(TextUtils.isEmpty(from)||!from.equals("FROM_SPLASH"))
				parsePush(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(TextUtils.equals(mTag, TAG_ME)&&fragmentMe!=null&&!hasFetchStatic)
			fragmentMe.getUserStatic();
		hasFetchStatic = false;
	}
	
	private void parsePush(Intent intent) {
		try {
			// The push extra holds JSON, and only its "uri" field is used; any parse error is
			// printed and ignored.
			String jsonStr = intent.getExtras().getString("com.parse.Data");
			if (!TextUtils.isEmpty(jsonStr)) {
				String uri = new JSONObject(jsonStr).optString("uri");
				if (!TextUtils.isEmpty(uri)) {
					RXUriParse.parseUri(this, uri, "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initFragment() {
		fragmentMain = new FragmentMain();
		fragmentFind = new   FragmentFind();
		fragmentMe   = new     FragmentMe();
		fragmentMore = new   FragmentMore();
		fragmentIndex= new  FragmentCatIndex();
		allCatView   = new    AllCatView(this, findViewById(R.id.main_all_cat));
	}
	
	private void initObservable() {
		
		topObservable = new MainTopNavObservable();
		topObserver = new MainTopNavObserver(this, findViewById(R.id.main_top_nav));
		topObservable.addObserver(topObserver);
		// The tab bar height keeps a 97:640 ratio to the screen width. Example: a width of 1080
		// gives 1080*97/640 = 104760/640, which integer division cuts to 163.
		findViewById(R.id.tab_frame).getLayoutParams().height = RXApplication.width*97/640;
		
		observable = new MainNavObservable();
		// Each observer owns one bottom tab: it handles that tab's click and swaps its icon and
		// color when notified. All five share this observable, so one setData call updates the
		// whole bar.
		observable.addObserver(new MainNavObserver(this, 
				findViewById(R.id.tab_main),
				(ImageView)findViewById(R.id.tab_main_ico),
				(TextView)findViewById(R.id.tab_main_title), R.drawable.ico_home, 
				R.drawable.ico_home_select,
				TAG_MAIN));
		observable.addObserver(new MainNavObserver(this, 
				findViewById(R.id.tab_find), 
				(ImageView)findViewById(R.id.tab_find_ico), 
				(TextView)findViewById(R.id.tab_find_title), R.drawable.ico_find, 
				R.drawable.ico_find_select, 
				TAG_FIND));
		observable.addObserver(new MainNavObserver(this,
				findViewById(R.id.tab_all), 
				(ImageView)findViewById(R.id.tab_all_ico), 
				(TextView)findViewById(R.id.tab_all_title), R.drawable.ico_all, 
				R.drawable.ico_all_select, 
				TAG_ALL));
		observable.addObserver(new MainNavObserver(this, 
				findViewById(R.id.tab_me), 
				(ImageView)findViewById(R.id.tab_me_ico),
				(TextView)findViewById(R.id.tab_me_title), R.drawable.ico_me, 
				R.drawable.ico_me_select, 
				TAG_ME));
		observable.addObserver(new MainNavObserver(this, 
				findViewById(R.id.tab_more), 
				(ImageView)findViewById(R.id.tab_more_ico), 
				(TextView)findViewById(R.id.tab_more_title), R.drawable.ico_more, 
				R.drawable.ico_more_select,
				TAG_MORE));
		// Runs after every observer is registered, so the first highlight reaches all of them.
		showView(TAG_MAIN);
	}

	@Override
	public void onClick(View v) {
	}
	
	public void showView(String tag) {
		
		// Asking again for the tab already shown does nothing, which is why callers clear mTag
		// first when they need a redraw.
		if(!mTag.equals(tag)) {
			if(tag.equals(TAG_MAIN))
				showFragmentIfNeeded(fragmentMain, tag, R.id.main_view, TAGS);
			else if(tag.equals(TAG_FIND))
				showFragmentIfNeeded(fragmentFind, tag, R.id.main_view, TAGS);
			else if(tag.equals(TAG_ALL)) {
				// the all-categories tab is shown by allCatView below
			} else if(tag.equals(TAG_ME))
				showFragmentIfNeeded(fragmentMe, tag, R.id.main_view, TAGS);
			else if(tag.equals(TAG_MORE))
				showFragmentIfNeeded(fragmentMore, tag, R.id.main_view, TAGS);
			mTag = tag;
			allCatView.show(tag.equals(TAG_ALL));
			observable.setData(tag);
			topObservable.setData(tag);
		}
	}

	public void gotoIndexActivity(int id) {
		Intent intent = new Intent(this, IndexActivity.class);
		intent.putExtra(IndexActivity.CID, id);
		startActivity(intent);
	}
	
	public void gotoLoginActivity(int requestCode) {
		startActivityForResult(new Intent(this, LoginActivity.class), requestCode);
	}
	
	public void gotoAccountManageActivity() {
		startActivityForResult(new Intent(this, AccountManagerActivity.class), MODIFY_REQUEST);
	}

	public void gotoReviewListActivity() {
		startActivity(new Intent(this, ReviewListActivity.class));
	}
	
	public void gotoScoreListActivity() {
		startActivity(new Intent(this, ScoreListActivity.class));
	}
	
	public void gotoGiftListActivity() {
		startActivity(new Intent(this, GiftListActivty.class));
	}
	
	public void gotoMovieCommentListActivity() {
		startActivity(new Intent(this, MovieCommentListActivity.class));
	}
	
	public void gotoCityListActivity() {
		startActivityForResult(new Intent(this, CityListActivity.class), CITY_REQUEST);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each handled request except the photo ones first clears mTag, so showView runs even when
		// that tab is current. The review, score, gift and movie-comment requests then open their
		// list screen.
		if (RESULT_OK == resultCode) {
			if (requestCode == LOGIN_REQUEST) {
				mTag  = "";
				showView(TAG_ME);
			} else if (requestCode == MODIFY_REQUEST) {
				if (mTag.equals(TAG_ME)) {
					mTag = "";
					showView(TAG_ME);
				} 
			} else if (requestCode == REVIEW_REQUEST) {
				mTag = "";
				showView(TAG_ME);
				gotoReviewListActivity();
			} else if (requestCode == SCORE_REQUEST) {
				mTag = "";
				showView(TAG_ME);
				gotoScoreListActivity();
			} else if (requestCode==CITY_REQUEST) {
				mTag =  "";
				topObserver.setmTag("");
				showView(TAG_MAIN);
			} else if (requestCode==GIFT_REQUEST) {
				mTag = "";
				showView(TAG_ME);
				gotoGiftListActivity();
			} else if (requestCode==MOVIE_COMMENT_REQUEST) {
				mTag = "";
				showView(TAG_ME);
				gotoMovieCommentListActivity();
			} else if (requestCode==FetchPhotoManager.TAKE_PHOTO||requestCode==FetchPhotoManager.PICK_PHOTO||requestCode==FetchPhotoManager.ZOOM_PHOTO) {
				// results of requests started from the "me" fragment
				if (fragmentMe != null) {
					fragmentMe.onActivityResult(requestCode, resultCode, data);
				}
			}
				
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back presses are counted in whole seconds. A first press, or one at least 3 seconds
			// after the last, only shows the exit toast and is consumed. A press within 3 seconds
			// finishes the splash activity if it is still registered, then lets the default back
			// handling close this one. Example: presses at second 100 and second 102 differ by 2,
			// so the second press exits.
			long nowTime = System.currentTimeMillis()/1000;
			if (nowTime-lastClickTime >= 3) {
				lastClickTime = nowTime;
				showToast(R.string.exit_app);
				return true;
			} else {
				if (RXApplication.activityMap.containsKey(SplashActivity.class.getName())) {
					RXApplication.activityMap.get(SplashActivity.class.getName()).finish();
				}
			}
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying this activity also calls RXApplication.exit.
		RXApplication.exit();
	}

	@Override
	public String[] getFragmentTags() {
		return TAGS;
	}

	@Override
	public String getActivityName() {
		return MainActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
	
}
