/*
 * Keeps the main screen's top navigation bar in step with the tab being shown. It acts as an
 * Observer: update receives a tab tag String and, only when that tag differs from the one saved in
 * mTag, switches which bar pieces are visible and what the middle title says. The select methods
 * build on each other. selectFind and selectMore start from selectMe, and selectAll starts from
 * selectMain; each then overwrites the title the base method set. Clicks on the city, search and
 * two category views all arrive in onClick, and the city click needs the Context to be a
 * MainActivity.
 */
package com.lanvenia.yixun;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanvenia.yixun.unit.ParseUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * 通知oberver
 * 更新title
 */
public class MainTopNavObserver implements Observer, OnClickListener {

	private Context mContext;
	private View leftFrame;
	private View back;
	private View search;
	private View defaultTitleFrame, allCatTitleFrame;
	private TextView city, movie, cinema, middle;
	
	private View searchEdit;
	
	/**
	 * Starts empty so the first real tag always applies a layout. setmTag lets a caller overwrite
	 * it, which changes whether the next update with a given tag does anything.
	 */
	private String mTag = "";

	public MainTopNavObserver(Context context, View topNav) {
		mContext = context;
		leftFrame = topNav.findViewById(R.id.nav_left_frame);
		back = topNav.findViewById(R.id.nav_back);
		search = topNav.findViewById(R.id.nav_search);
		defaultTitleFrame = topNav.findViewById(R.id.default_title_frame);
		allCatTitleFrame = topNav.findViewById(R.id.all_cat_title_frame);
		
		city = (TextView)topNav.findViewById(R.id.nav_city);
		movie = (TextView)topNav.findViewById(R.id.nav_movie);
		cinema = (TextView)topNav.findViewById(R.id.nav_cinema);
		middle = (TextView)topNav.findViewById(R.id.nav_title_middle);
		searchEdit = topNav.findViewById(R.id.nav_search_edit);
		
		city.setOnClickListener(this);
		search.setOnClickListener(this);
		movie.setOnClickListener(this);
		cinema.setOnClickListener(this);
		leftFrame.setOnClickListener(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Runs on every update, even when the tag is unchanged or not a String. It brings back the
		// middle title that selectMovie hides and hides the search box.
		middle.setVisibility(View.VISIBLE);
		searchEdit.setVisibility(View.GONE);

		if (data instanceof String) {
			String tag = (String) data;
			// A repeated tag is skipped: two TAG_MAIN updates in a row run selectMain once. An
			// unknown tag is still stored in mTag but changes no views.
			if(!mTag.equals(tag)){
				mTag = tag;
				if (tag.equals(MainActivity.TAG_MAIN)) {
					selectMain();
				} else if (tag.equals(MainActivity.TAG_FIND)) {
					selectFind();
				} else if (tag.equals(MainActivity.TAG_ALL)) {
					selectAll();
				} else if (tag.equals(MainActivity.TAG_ME)) {
					selectMe();
				} else if(tag.equals(MainActivity.TAG_MORE)){
					selectMore();
				}
			}
		}

	}

	/*
	 * selected style;
	 */
	private void selectMain() {
		leftFrame.setVisibility(View.VISIBLE);
		back.setVisibility(View.GONE);
		defaultTitleFrame.setVisibility(View.VISIBLE);
		allCatTitleFrame.setVisibility(View.GONE);
		
		city.setVisibility(View.VISIBLE);
		search.setVisibility(View.VISIBLE);
		middle.setText(R.string.app_name);
		// The city label is refreshed only on the main layout, which selectAll also reaches
		// through selectMain.
		setLocationSys();
	}
	
	private void selectFind(){
		// Order matters here, because selectMe sets the "me" title, which is then replaced.
		selectMe();
		middle.setText(R.string.find);
	}
	
	private void selectAll(){
		selectMain();
		middle.setText(R.string.all_cat_sort);
	}
	
	private void selectMe(){
		// Hides the left frame and search but leaves back and city visibility as the previous
		// layout set them.
		leftFrame.setVisibility(View.GONE);
		defaultTitleFrame.setVisibility(View.VISIBLE);
		allCatTitleFrame.setVisibility(View.GONE);
		search.setVisibility(View.GONE);
		middle.setText(R.string.me);
	}
	
	private void selectMore(){
		selectMe();
		middle.setText(R.string.more);
	}
	
	/**
	 * Switches to the category title frame with the back button, hides the middle title and city,
	 * then highlights the movie button.
	 */
	private void selectMovie() {
		leftFrame.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		middle.setVisibility(View.GONE);
		city.setVisibility(View.GONE);
		search.setVisibility(View.VISIBLE);
		
		defaultTitleFrame.setVisibility(View.GONE);
		allCatTitleFrame.setVisibility(View.VISIBLE);
		movieSelected();
	}
	
	private void selectCinema() {
		// Reuses the movie layout, then moves the highlight to cinema.
		selectMovie();
		cinemaSelected();
	}
	
	/**
	 * 选中一级分类
	 */
	private void selectCatIndex(int currChoice){
		// Starts from the main layout and then shows back and hides city. The title becomes the
		// entry title from RXApplication.home only when home is loaded and its map holds
		// currChoice; otherwise the app name set by selectMain stays.
		selectMain();
		leftFrame.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		city.setVisibility(View.GONE);
		search.setVisibility(View.VISIBLE);
		if(RXApplication.home != null && ParseUtil.mapContainsKey(RXApplication.home.getMap(), currChoice)){
			middle.setText(RXApplication.home.getMap().get(currChoice).getTitle());
		}
	}

	/**
	 * 设置地理位置
	 */
	private void setLocationSys() {
		// The name is read from RXApplication.cityItem, but only once a location fix exists.
		if (RXApplication.curLocation != null) {
			city.setText(RXApplication.cityItem.getCity_name());
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on the left frame, which is registered in the constructor, and on any other id
		// match no case and do nothing here.
		switch (v.getId()) {
		case R.id.nav_city:
			selectCity();
			break;
		case R.id.nav_search:
			mContext.startActivity(new Intent(mContext, SearchActivity.class));
			break;
		case R.id.nav_movie:
			clickFirstCat();
			break;
		case R.id.nav_cinema:
			clickSecondCat();
			break;
		}
	}

	/**
	 * 点击电影事件
	 */
	private void clickFirstCat(){
	}
	
	/**
	 * 点击影院事件
	 */
	private void clickSecondCat(){
	}
	
	private void movieSelected() {
		// movieSelected and cinemaSelected mirror each other. The chosen button gets the drawable
		// and the nav_bg text colour, and the other gets a transparent background and white text.
		movie.setBackgroundResource(R.drawable.all_cat);
		movie.setTextColor(mContext.getResources().getColor(R.color.nav_bg));
		cinema.setBackgroundColor(Color.TRANSPARENT);
		cinema.setTextColor(Color.WHITE);
	}
	
	private void cinemaSelected(){
		cinema.setBackgroundResource(R.drawable.all_cat);
		cinema.setTextColor(mContext.getResources().getColor(R.color.nav_bg));
		movie.setBackgroundColor(Color.TRANSPARENT);
		movie.setTextColor(Color.WHITE);
	}

	/**
	 * The cast throws ClassCastException if the Context passed to the constructor is not a
	 * MainActivity.
	 */
	private void selectCity() {
		((MainActivity) mContext).gotoCityListActivity();
	}

	public void setmTag(String mTag) {
		this.mTag = mTag;
	}
}
