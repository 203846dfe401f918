/*
 * Base for second-level pages that share a title bar with a back frame and a bottom row of five
 * tabs. Subclasses call initTitleBar and, if they want the tabs, initBottomNav. Clicks on these
 * views then go to this class's onClick. A tab click tells the application-wide tab listener which
 * tab was chosen, then finishes every activity in the application's map except the splash and main
 * screens, so the user returns to the main screen.
 */
package com.lanvenia.yixun;

import java.util.Set;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public abstract class BaseSecondPageActivity extends BaseActivity implements
		View.OnClickListener {
	/*
	 * 初始化二级页面导航栏
	 */
	protected void initTitleBar(int resId) {
		// A resId of -1 means no title and gives an empty string instead of a resource lookup.
		String titleStr = resId == -1 ? "" : getString(resId);
		initTitleBar(titleStr);
	}

	/*
	 * 初始化二级页面导航栏
	 */
	protected void initTitleBar(String titleStr) {
		titleStr = titleStr == null ? "" : titleStr;

		// The city picker is removed and the search slot is hidden but still takes its space,
		// which keeps the middle title centred.
		findViewById(R.id.nav_city).setVisibility(View.GONE);
		findViewById(R.id.nav_search).setVisibility(View.INVISIBLE);

		TextView title = findViewById(R.id.nav_title_middle);
		title.setVisibility(View.VISIBLE);
		title.setText(titleStr);

		findViewById(R.id.nav_left_frame).setOnClickListener(this);
	}

	protected void initBottomNav() {
		findViewById(R.id.tab_main).setOnClickListener(this);
		findViewById(R.id.tab_find).setOnClickListener(this);
		findViewById(R.id.tab_me).setOnClickListener(this);
		findViewById(R.id.tab_all).setOnClickListener(this);
		findViewById(R.id.tab_more).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_main:
			clickTab(MainActivity.TAG_MAIN);
			break;
		case R.id.tab_find:
			clickTab(MainActivity.TAG_FIND);
			break;
		case R.id.tab_me:
			clickTab(MainActivity.TAG_ME);
			break;
		case R.id.tab_all:
			clickTab(MainActivity.TAG_ALL);
			break;
		case R.id.tab_more:
			clickTab(MainActivity.TAG_MORE);
			break;
		case R.id.nav_left_frame:
			finish();
			break;
		default:
			break;
		}
	}

	private void clickTab(final String tabName) {
		// The listener is static and may not be set, for example before the main screen has
		// registered one, so it is checked for null.
		if (RXApplication.tabChangeListener != null) {
			RXApplication.tabChangeListener.changeTab(tabName);
		}

		if (!RXApplication.activityMap.isEmpty()) {
			Set<String> keySet = RXApplication.activityMap.keySet();
			for (String key : keySet) {
				// The splash and main entries are skipped so that the tab change shows on the main
				// screen; every other activity still open is finished, including the current one.
				if (key.equals(SplashActivity.class.getName())
						|| key.equals(MainActivity.class.getName())) {
					continue;
				}
				Activity activity = RXApplication.activityMap.get(key);
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}
}
