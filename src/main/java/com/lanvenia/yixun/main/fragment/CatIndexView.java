/*
 * Category page: a row of filter tabs above a pager, with an underline bar that slides under the
 * selected tab. setData rebuilds the tabs and creates a fresh adapter. Each tab gets an observer
 * that recolors its text whenever TabObservable broadcasts a position, and clicking a tab moves
 * the pager. onPageSelected drives both the broadcast and the bar animation. isInit holds the
 * pager on page 0 until the user scrolls or clicks.
 */
package com.lanvenia.yixun.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.adapter.CatPagerAdapter;
import com.lanvenia.yixun.model.CatIndex;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.widget.CatIndexViewPager;

import java.util.Observable;
import java.util.Observer;

public class CatIndexView implements ViewPager.OnPageChangeListener {
	private Context mContext;
	private LayoutInflater inflater;
	private CatIndexViewPager viewPager;
	private CatPagerAdapter adapter;
	private View view;
	private LinearLayout filter;
	private View line;
	private TabObservable observable;
	/**
	 * Starts true, and any scroll or tab click clears it for good, so only selections before that
	 * first interaction are forced back to page 0.
	 */
	private boolean isInit = true;
	/**
	 * The bar's current x offset in pixels, used as the start of the next animation; it is reset
	 * to 0 whenever the tabs are rebuilt.
	 */
	private float startX = 0;

	public CatIndexView(Context context) {
		mContext = context;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		inflater = LayoutInflater.from(mContext);
		view = inflater.inflate(R.layout.cat_list_view, null);
		filter = (LinearLayout) view.findViewById(R.id.cat_list_filter);
		line = view.findViewById(R.id.cat_list_line);
		viewPager = (CatIndexViewPager) view.findViewById(R.id.cat_list_pager);
		viewPager.setOnPageChangeListener(this);
	}

	public void setData(CatIndex catIndex, int catId) {
		if (catIndex == null) {
			return;
		}
		initFilter(catIndex, catId);
		setDataForPager(catIndex, catId);
	}

	public void clearPages() {
		if(adapter!=null){
			// Blanks the current adapter with an empty CatIndex while new data loads; before the
			// first setData there is no adapter, so nothing happens.
			adapter.setData(new CatIndex(), 0);
		}
	}

	@SuppressLint("InflateParams")
	private void initFilter(CatIndex catIndex, int catId) {
		filter.removeAllViews();
		startX = 0;
		if (ParseUtil.listNotNull(catIndex.getTypeList())) {
			filter.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			observable = new TabObservable();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			int size = catIndex.getTypeList().size();
			for (int i = 0; i < size; i++) {
				CatIndex.Type type = catIndex.getTypeList().get(i);
				TextView textView = (TextView) inflater.inflate(
						R.layout.filter_item, null);
				textView.setText(type.getTitle());
				filter.addView(textView, lp);
				observable.addObserver(new TabObserver(textView, i));
			}
			// The bar is one tab's share of RXApplication.width; for example, a width of 1080 with
			// 4 types gives 270.
			line.getLayoutParams().width = RXApplication.width / size;
		} else {
			filter.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			line.clearAnimation();
			// With a null observable, onPageSelected skips both recoloring and animation.
			observable = null;
		}

	}

	private void setDataForPager(CatIndex catIndex, int catId) {
		adapter = new CatPagerAdapter(mContext);
		adapter.setData(catIndex, catId);
		viewPager.setAdapter(adapter);
		// Highlights tab 0 and moves the bar there for the new data.
		onPageSelected(0);
	}

	private class TabObservable extends Observable {
		public void setPosition(int position) {
			setChanged();
			// setChanged is required, because notifyObservers does nothing unless the observable
			// is marked changed.
			notifyObservers(position);
		}
	}

	private class TabObserver implements Observer {
		private TextView name;
		private int mPosition;

		public TabObserver(TextView textView, int position) {
			name = textView;
			mPosition = position;
			name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// cleared first: setCurrentItem calls onPageSelected at once
					isInit = false;
					viewPager.setCurrentItem(mPosition, true);
				}
			});
		}

		@Override
		public void update(Observable observable, Object data) {
			if (data instanceof Integer) {
				int position = (Integer) data;
				if (position == mPosition) {
					name.setTextColor(mContext.getResources().getColor(
							R.color.nav_bg));
				} else {
					name.setTextColor(mContext.getResources().getColor(
							R.color.filter_text_color));
				}
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		isInit=false;
	}

	@Override
	public void onPageSelected(int position) {
		// While isInit holds, selecting any page other than 0 snaps the pager back to 0 without
		// animation.
		if (position != 0 && isInit) {
			viewPager.setCurrentItem(0, false);
		} else {
			if (observable != null) {
				observable.setPosition(position);
				startAnim(position);
			}
		}
	}

	private void startAnim(int position) {
		// All terms are int, so the division happens before conversion to float; for example,
		// width 1080, 4 tabs and position 2 give 540.
		float to = (RXApplication.width * position / observable.countObservers());
		TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.ABSOLUTE,startX,
				TranslateAnimation.ABSOLUTE, to, TranslateAnimation.ABSOLUTE,
				0, TranslateAnimation.ABSOLUTE, 0);
		ta.setDuration(300);
		// setFillAfter keeps the bar at its end point, and startX records that point so the next
		// slide begins there.
		ta.setFillAfter(true);
		line.startAnimation(ta);
		startX=to;
	}

	public View fetchView() {
		return view;
	}
}
